/*
 * Plugs the Agora-backed engine into the meeting SDK's module interface: it reports provider type
 * 1, creates renderer views through RtcEngine, and returns an engine already initialized with the
 * given config.
 */
package com.zennoria.meeting.sdk.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.manager.IMeetingSdkModule;

import io.agora.rtc.RtcEngine;

public class AgoraMeetingSdkModule implements IMeetingSdkModule {

	@Override
	public int providerType() {
		return 1;
	}

	@Override
	public SurfaceView createView(Context context) {
		return RtcEngine.CreateRendererView(context);
	}

	@Override
	public MeetingEngine createMeetingEngine(EngineConfig config) {
		AgoraMeetingEngine meetingEngine = new AgoraMeetingEngine();
		meetingEngine.initialize(config);
		return meetingEngine;
	}
}
