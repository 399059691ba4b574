package com.zennoria.meeting.sdk.basis;

/**
 * 启动流事件通知
 */
public interface MeetingEventListener {

    /**
     * 音频通话加入回调
     */
    void onUserJoined(boolean isLocal, String uid);

    /**
     * 音频通话离开回调
     */
    void onUserLeft(boolean isLocal, String uid);

    /**
     * 用户离线
     */
    void onUserOffline(boolean isLocal, String uid);

    /**
     * 错误回调
     */
    void onError(int err, String msg);

    /**
     * 视频帧信息
     */
    void onVideoFrame(VideoFrame videoFrame);

    /**
     * 流统计
     */
    void onStreamStats(StreamStats stats);

    /**
     * 指示有声音的用户列表
     */
    void onAudioVolumeIndication(AudioVolumeInfo[] volumeInfos);

    /**
     * 音量
     */
    void onUserVolume(String uid, int volume);

    /**
     * 音频路由已更改
     */
    void onAudioRouteChanged(int routing);

    /**
     * 网络质量回调
     */
    void onNetworkQuality(int uid, int txQuality);

    /**
     * 警告回调
     */
    void onWarning(int warn, String msg, boolean sfu);

    /**
     *  是否开启音频
     */
    void onUserAudioStateChanged(boolean mute, String uid);

    /**
     *  是否开启视频
     */
    void onUserVideoStateChanged(boolean mute, String uid);
}
