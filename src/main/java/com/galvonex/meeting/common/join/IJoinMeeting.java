/*
 * One join entry point; the from type tells the meeting module whether a banner or the
 * incoming-call screen started the join.
 */
package com.galvonex.meeting.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting by its room id; the meeting module supplies it to the banners, the list and the
 * incoming-call screen.
 */
public interface IJoinMeeting {

    /** @param name the name shown with the meeting: its creator's or caller's, or its title */
    void joinMeeting(FragmentActivity activity, String roomId, FromType from, String name);

    /** Where the join started. */
    enum FromType {
        BANNER, CALLING
    }
}
