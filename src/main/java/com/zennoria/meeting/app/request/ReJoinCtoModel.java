/*
 * A plain holder for the two values of a rejoin reply, exposed through getters only; it has no
 * setters and no constructor arguments.
 */
package com.zennoria.meeting.app.request;

/**
 * The server's reply to a rejoin: the meeting's state, and whether the user's mike link was
 * dropped meanwhile.
 */
public class ReJoinCtoModel {
    private boolean conMikeError;
    private MeetingStateBean meetingState;

    public boolean isConMikeError() {
        return conMikeError;
    }

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
