/*
 * Read-only reply of MeetingRequest's joinMeeting, reportCreateRoom and reportJoinRoom; related
 * stays false unless the reply sets it.
 */
package com.zennoria.meeting.app.request;

/**
 * The server's reply to a join report: the meeting's state, and whether the related group is
 * linked to the meeting.
 */
public class JoinCtoModel {
    private MeetingStateBean meetingState;
    private boolean related;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

    public boolean isRelated() {
        return related;
    }
}
