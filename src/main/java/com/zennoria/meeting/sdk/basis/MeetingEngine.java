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
     * 设置会议类型
     */
    @Deprecated
    void setMeetingType(int meetingType);

    /**
     * 设置视频方向
     */
    void setOrientation(int orientation);

    /**
     * 释放流
     */
    void release();

    /**
     * 静音所有远端音频流
     */
    boolean muteAllRemoteAudioStreams(boolean mute);

    /**
     * 默认静音远端音频流
     */
    boolean setDefaultMuteAllRemoteAudioStreams(boolean mute);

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
     * 默认音频路由为扬声器
     */
    boolean setDefaultAudioRouteToSpeakerphone(boolean speakerphone);

    /**
     * 静音所有远端视频流
     */
    boolean muteAllRemoteVideoStreams(boolean mute);

    /**
     * 默认静音远端视频流
     */
    boolean setDefaultMuteAllRemoteVideoStreams(boolean mute);

    /**
     * 是否使能美颜
     */
    boolean isEnableBeauty();

    /**
     * 获取帧率
     */
    int getFrameRate();

    /**
     * 切换摄像头
     */
    boolean switchCamera();

    /**
     * 获取美颜参数
     */
    BeautyParams getBeautyParams();

    /**
     * 获取本地用户id
     * @return 本地uid
     */
    String getLocalUid();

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
     * 设置远端视频渲染模式
     */
    void setRemoteRenderMode(String uid, int renderMode);

    /**
     * 设置美颜
     */
    void setBeautyEffect(boolean enable, BeautyParams params);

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
     * 解除视频视图
     */
    void closeView(SurfaceView view, String uid, boolean remote);

    /**
     * 显示视频视图
     */
    void renderView(SurfaceView view, String uid, int renderMode, boolean remote);

    /**
     * 静音远端视频流
     */
    boolean muteRemoteVideoStream(boolean mute, String uid);

    /**
     * 静音远端音频流
     */
    boolean muteRemoteAudioStream(boolean mute, String uid);

    /**
     * 添加推流地址
     */
    void addPublishStreamUrl(String url);

    /**
     * 离开房间
     */
    boolean leaveRoom(String roomId);

    /**
     * 登出
     */
    boolean logout(String roomId);

}
