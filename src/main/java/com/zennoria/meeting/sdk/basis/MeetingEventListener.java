package com.zennoria.meeting.sdk.basis;

/**
 * 启动流事件通知
 */
public interface MeetingEventListener {

    /**
     * 加入房间回调
     */
    void onJoinRoom(boolean isSuccess, String errorMessage);

    /**
     * 离开房间回调
     */
    void onLeaveRoom(boolean isSuccess, String errorMessage);

    /**
     * 登出回调
     */
    void onLogout(boolean isSuccess, String errorMessage);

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
     * 远端视频状态
     */
    void onRemoteVideoStateChanged(String uid, int state);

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
    void onWarning(int warn, String msg, boolean fatal);

    /**
     * 登录回调
     */
    void onLogin(boolean isSuccess, String errorMessage);

    /**
     * 创建房间回调
     */
    void onCreateRoom(boolean isSuccess, String errorMessage);
}
