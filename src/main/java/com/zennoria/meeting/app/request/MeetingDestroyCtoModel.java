/*
 * Read-only reply of MeetingRequest.destroyMeeting, giving the minutes page's url, app id and
 * title; any field absent from the reply stays null.
 */
package com.zennoria.meeting.app.request;

/**
 * The server's reply to ending a meeting: the meeting's minutes ("short-hand") page, if any.
 */
public class MeetingDestroyCtoModel {
    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
