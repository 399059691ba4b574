/*
 * Declares the callbacks shared by the engine bridge in MeetingSdkManager and the adapters
 * registered through MeetingEventSet: session results with a success flag and message, media
 * frames and stats, connection and audio-route changes, and engine warnings and errors.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

/**
 * The RTC engine's events as the meeting app hears them (see {@link MeetingSdkManager}).
 */
public interface MeetingEventListener {

    void onLogin(boolean isSuccess, String errorMessage);

    void onCreateRoom(boolean isSuccess, String errorMessage);

    void onJoinRoom(boolean isSuccess, String errorMessage);

    void onLeaveRoom(boolean isSuccess, String errorMessage);

    void onLogout(boolean isSuccess, String errorMessage);

    /**
     * Through MeetingEventSet every registered adapter gets each frame on the caller's thread, so
     * slow work here delays the adapters after it.
     */
    void onVideoFrame(VideoFrame frame);

    void onVideoSizeChanged(int width, int height);

    void onStreamStats(StreamStats stats);

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers);

    void onConnectionStateChanged(int state, String message);

    void onAudioRouteChanged(int routing);

    void onMuteCommand(int action, String type, boolean isAll);

    void onError(String errorName, int errorCode);

    void onEngineWarning(int warn, String msg);

    /** @param block true when the error stops the meeting */
    void onEngineError(int error, String msg, boolean block);
}
