/*
 * One shared instance holds the current room, the incoming call's ids and a single call-end
 * listener; finishMeeting is the one step that clears the call state and notifies that listener.
 */
package com.galvonex.meeting.common.manager;

import com.galvonex.meeting.common.room.MeetingRoom;

/**
 * The process-wide state of the meeting in progress and of the incoming call: the current room,
 * the call's meeting and room ids, and the ringing screen's listener for the call's end.
 */
public class MeetingRoomManager {
    private static final MeetingRoomManager instance = new MeetingRoomManager();

    private MeetingRoom currentMeeting;
    private String meetingId;
    private String yzjRoomId;
    /**
     * One slot: setting a listener replaces the previous one, and it stays after onFinish until
     * onCallingCleared.
     */
    private CallEndListener callEndListener;

    public static MeetingRoomManager getInstance() {
        return instance;
    }

    public void setCurrentMeeting(MeetingRoom meeting) {
        currentMeeting = meeting;
    }

    public MeetingRoom getCurrentMeeting() {
        return currentMeeting;
    }

    public void clearCurrentMeeting() {
        currentMeeting = null;
    }

    /**
     * A room has ended: the current room is forgotten, and when it is the call's room the call's
     * ids go and the ringing screen closes.
     */
    public void finishMeeting(String roomId) {
        // The current room is cleared for any roomId, null included, before the call check.
        currentMeeting = null;
        // Example: with yzjRoomId "r1", finishMeeting("r2") only clears the current room, while
        // finishMeeting("r1") also clears both ids and calls the listener.
        if (roomId == null || !roomId.equals(yzjRoomId)) {
            return;
        }
        meetingId = null;
        yzjRoomId = null;
        if (callEndListener != null) {
            callEndListener.onFinish();
        }
    }

    public void setCallEndListener(CallEndListener listener) {
        callEndListener = listener;
    }

    /** The ringing screen is gone: its listener is dropped. */
    public void onCallingCleared() {
        callEndListener = null;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    /** Hears, on the main thread, that the incoming call ended elsewhere. */
    public interface CallEndListener {
        void onFinish();
    }
}
