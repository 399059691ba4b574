/*
 * Exposes the current meeting through the shared room type. The room id is read from
 * MeetingManager once, at construction. attach brings MeetingActivity back, and endRoom runs the
 * base ending before destroying the manager and calling the listener.
 */
package com.zennoria.meeting.app.unify;

import android.app.Activity;

import com.galvonex.meeting.common.room.AbsMeetingRoom;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * The meeting held by {@link MeetingManager}, as the other modules see the current room.
 */
public class MeetingUnifyImpl extends AbsMeetingRoom {

    public MeetingUnifyImpl() {
        // Read at construction, so a later meeting in the manager does not change this object's
        // room id.
        super(MeetingManager.getInstance().getRoomId());
    }

    /** Brings the meeting's screen back over the activity. */
    @Override
    public void attach(Activity activity) {
        MeetingActivity.resume(activity);
    }

    /** Ends the meeting (the host ends it for all, a member leaves it) and tells the listener. */
    @Override
    public void endRoom(RoomFinishListener listener) {
        super.endRoom(listener);
        MeetingManager.getInstance().destroy();
        // A null listener is allowed; the meeting is still destroyed.
        if (listener != null) {
            listener.onFinish();
        }
    }
}
