/*
 * Bundles the Android context, app id and token that IMeetingSdkModule.createMeetingEngine
 * receives to build an engine; all three are fixed at construction.
 */
package com.zennoria.meeting.sdk.basis;

import android.content.Context;

/**
 * 引擎配置信息
 */
public class EngineConfig {

    private Context context;
    private String appId;
    private String token;

    public EngineConfig(Context context, String appId, String token) {
        this.context = context;
        this.appId = appId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }
}
