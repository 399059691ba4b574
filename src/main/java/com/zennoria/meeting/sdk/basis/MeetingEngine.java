package com.zennoria.meeting.sdk.basis;

import android.view.SurfaceView;

/**
 * 通话管理引擎
 */
public interface MeetingEngine {

    /**
     * 设置音视频角色
     */
    boolean setClientRole(int role);

    /**
     * 设置帧率
     */
    void setFrameRate(int fps);


    /**
     * 设置视频分辨率
     */
    @Deprecated
    void setVideoQuality(int quality);

    /**
     * 音频质量，码率
     */
    void setAudioProfile(int audioProfile);

    /**
     * 释放流
     */
    void release();

    /**
     * 开启美颜
     */
    boolean enableBeauty(boolean enable);

    /**
     * 开启双流
     */
    boolean enableDualStream(boolean enable);

    /**
     * 静音本地视频流
     */
    boolean muteLocalVideoStream(boolean mute);

    /**
     * 静音本地音频流
     */
    boolean muteLocalAudioStream(boolean mute);

    /**
     * 开启本地视频
     */
    boolean enableLocalVideo(boolean enable);

    /**
     * 开启本地音频
     */
    boolean enableLocalAudio(boolean enable);

    /**
     * 开启扬声器
     */
    boolean enableSpeakerphone(boolean enable);

    /**
     * 自动增益
     */
    boolean enableAutoGain(boolean enable);

    /**
     * 回声消除
     */
    boolean enableEchoCancel(boolean enable);

    /**
     * 降噪
     */
    boolean enableNoiseSuppression(boolean enable);

    /**
     * 是否使能美颜
     */
    boolean isEnableBeauty();

    /**
     * 获取帧率
     */
    int getFrameRate();

    /**
     * 是否正在录音
     */
    boolean isAudioRecording();

    /**
     * 获取音频处理类
     */
    BeautyParams getAudioProcessor();

    /**
     * 获取通话房间信息
     * @return 房间id
     */
    String getChannelName();

    /**
     * 登录
     * @param channelName 通话房间id
     * @param uid 用户id
     * @param systemSoTargetName so文件名
     */
    boolean login(String channelName, String uid, String systemSoTargetName);

    /**
     * 创建房间
     */
    boolean createRoom(JoinParams params);

    /**
     * 加入房间
     */
    boolean joinRoom(JoinParams params);


    /**
     * 设置指定用户音量
     */
    void setRemoteVolume(String uid, int volume);

    /**
     * 设置远端流模式
     */
    void setRemoteStreamMode(boolean fluency, BeautyParams params);

    /**
     * 设置远超视频流大小
     */
    void setRemoteVideoStreamType(String uid, VideoStreamType type);

    /**
     * 设置远程视频屏幕大小
     */
    void setVideoEncoderConfig(CropRegion cropRegion);

    /**
     * 添加事件监听
     */
    void addEventListener(MeetingEventListener listener);

    /**
     * 拉取本地流
     */
    void setupLocalView(SurfaceView view, String uid, boolean local);

    /**
     * 拉取远程流
     */
    void setupRemoteView(SurfaceView view, String uid, int controlType, boolean fixedSize);

    /**
     * 静音远端视频流
     */
    boolean muteRemoteVideoStream(boolean mute, String uid);

    /**
     * 静音远端音频流
     */
    boolean muteRemoteAudioStream(boolean mute, String uid);

    /**
     * 取消远程视频
     */
    void stopRemoteVideo(String uid);

    /**
     * 离开房间
     */
    boolean leaveRoom(String roomId);

    /**
     * 登出
     */
    boolean logout(String roomId);

}
