/*
 * Room contract: attach to an activity, expose its id, and end with a finish callback.
 */
package com.galvonex.meeting.common.room;

import android.app.Activity;

public interface MeetingRoom {
    void attach(Activity activity);

    String getRoomId();

    void endRoom(RoomFinishListener listener);

    interface RoomFinishListener {
        void onFinish();
    }
}
