/*
 * Lets a screen confirm attendee actions that need asking first, then carry them out, without
 * knowing which class implements them.
 */
package com.zennoria.meeting.app.ui.attendee.action;

import com.galvonex.livedata.ThreadMutableLiveData;

/**
 * Actions this user takes on the meeting's attendees; the ones that need a confirmation are asked
 * through the screen (see {@link AttendeeActionBinder}).
 */
public interface AttendeeAction {

    /** Set when this user asks to leave the mike and must confirm it. */
    ThreadMutableLiveData<Boolean> getDisconnectAskData();

    /** Leaves the mike (confirmed). */
    void disconnect();

    /**
     * Gives access to the action implementation.
     */
    interface Host {
        AttendeeAction getAttendeeAction();
    }
}
