/*
 * A mutable holder filled through setters. Every field is null until its setter runs.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 加入房间参数: token, channel (room) id and the numeric uid.
 */
public class JoinParams {

    private String token;
    private String channelId;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the value stored by setChannelId.
     */
    public String getChannelName() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The token is not included in the text, and a field never set prints as null.
        return "JoinParams{channelId=" + channelId + ", uid=" + uid + "}";
    }
}
