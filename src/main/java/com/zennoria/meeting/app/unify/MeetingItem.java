/*
 * A list entry whose room id, title and creator id are fixed at construction and returned as
 * given. getJoinMeeting hands out a new JoinMeetingImpl on every call, the same join path as the
 * banner and the call.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;

/** A meeting in progress, as the server lists it. */
public class MeetingItem extends AbsMeetingItem {
    private final String roomId;
    private final String title;
    private final String creatorId;

    public MeetingItem(String roomId, String title, String creatorId) {
        this.roomId = roomId;
        this.title = title;
        this.creatorId = creatorId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCreatorId() {
        return creatorId;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new JoinMeetingImpl();
    }
}
