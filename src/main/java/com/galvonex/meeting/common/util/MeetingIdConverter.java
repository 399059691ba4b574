/*
 * Static-only holder whose private constructor blocks instances; toMeetingId returns its argument
 * unchanged, null included.
 */
package com.galvonex.meeting.common.util;

/**
 * Turns the room id an incoming call names into the meeting's id. The server joins and pushes
 * a meeting under its room id, so the two are the same.
 */
public final class MeetingIdConverter {
    private MeetingIdConverter() {
    }

    public static String toMeetingId(String yzjRoomId) {
        return yzjRoomId;
    }
}
