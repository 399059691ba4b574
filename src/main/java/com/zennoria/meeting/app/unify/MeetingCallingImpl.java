/*
 * Gives the base incoming-call class the meeting's unit name resource and a fresh JoinMeetingImpl.
 * Joining from a call therefore follows the same path as lists and banners.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;

/** An incoming call to a meeting. */
public class MeetingCallingImpl extends AbsMeetingCallingImpl {

    public MeetingCallingImpl(PersonDetail caller, String roomId) {
        super(caller, roomId);
    }

    @Override
    protected int getUnitRes() {
        return R.string.meeting_unit_name;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new JoinMeetingImpl();
    }
}
