package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.MeetingEngine;

/**
 * 引擎接口管理
 */
public interface IMeetingSdkModule {
    /**
     * 通过引擎配置 创建引擎
     */
    MeetingEngine createMeetingEngine(EngineConfig config);

    /**
     * 创建显示控件
     */
    SurfaceView createView(Context context);

    /**
     * 引擎类型
     */
    int providerType();
}
