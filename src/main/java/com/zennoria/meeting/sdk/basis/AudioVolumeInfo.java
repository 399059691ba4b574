/*
 * Immutable pair of a user id and that user's volume, delivered in arrays to
 * onAudioVolumeIndication listeners.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 音频通话用户信息
 */
public class AudioVolumeInfo {

    private String userId;
    private int volume;

    public AudioVolumeInfo(String userId, int volume) {
        this.userId = userId;
        this.volume = volume;
    }

    public String getUserId() {
        return userId;
    }

    public int getVolume() {
        return volume;
    }
}
