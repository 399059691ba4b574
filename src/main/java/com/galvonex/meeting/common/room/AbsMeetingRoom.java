package com.galvonex.meeting.common.room;

import com.galvonex.meeting.common.manager.MeetingRoomManager;

public abstract class AbsMeetingRoom implements MeetingRoom {
    private String roomId;

    public AbsMeetingRoom(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Ending is handed to the shared MeetingRoomManager, which hears which room ended.
     */
    @Override
    public void endRoom(RoomFinishListener listener) {
        MeetingRoomManager.getInstance().finishMeeting(getRoomId());
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
