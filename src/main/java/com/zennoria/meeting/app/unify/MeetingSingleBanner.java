/*
 * Gives the base banner its room id, creator id and creator name, all fixed at construction, plus
 * the meeting unit name resource. getJoinMeeting returns a new JoinMeetingImpl on each call, so
 * joining from the banner follows the same flow as MeetingItem.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.banner.AbsMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.R;

/** The banner of one meeting in progress. */
public class MeetingSingleBanner extends AbsMeetingBanner {
    private final String roomId;
    private final String creatorId;
    private final String creatorName;

    public MeetingSingleBanner(String roomId, String creatorId, String creatorName) {
        this.roomId = roomId;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
    }

    @Override
    protected int getUnitRes() {
        return R.string.meeting_unit_name;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new JoinMeetingImpl();
    }

    @Override
    protected String getCreatorName() {
        return creatorName;
    }

    @Override
    protected String getCreatorId() {
        return creatorId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
