/*
 * Carries one comment: who sent it, in which meeting, and its text.
 */
package com.zennoria.meeting.app.request;

/**
 * A comment in a live meeting, pushed with event {@code "sendMessage"}.
 */
public class CommentCtoModel {
    private String event;
    private String meetingId;
    private String userId;
    private String content;
    private String userName;

    public String getEvent() {
        return event;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Only content and userName have setters; event, meetingId and userId keep whatever the model
     * was built with.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
