/*
 * Owns the one current engine: createEngine initialises the underlying sdk the first time,
 * releases any engine it made before, creates and configures a new one and attaches an
 * EngineBridge that forwards engine callbacks to the dispatcher's MeetingEventSet, from which the
 * registered adapters receive them.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

/**
 * The meeting app's engine factory: creates the RTC engine through the sdk's
 * {@link com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager} (its modules read once from
 * the manifest), releases the one before, and passes the engine's events on to the adapters
 * registered with {@link MeetingEventDispatcher}.
 */
public class MeetingSdkManager {
    private static final MeetingSdkManager instance = new MeetingSdkManager();

    /**
     * Set after the first init and never reset, so the sdk is initialised with the Context of the
     * first config only; later configs' contexts are not used for init.
     */
    private boolean initialised;
    /**
     * The last engine returned, kept so the next createEngine can release it.
     */
    private MeetingEngine engine;

    public static MeetingSdkManager getInstance() {
        return instance;
    }

    public MeetingEngine createEngine(int providerType, EngineConfig config, int meetingType) {
        // Written fully qualified because this class has the same simple name.
        com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager sdk = com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager.getInstance();
        if (!initialised) {
            sdk.init(config.getContext());
            initialised = true;
        }
        // one RTC engine per process: the previous meeting's goes first
        if (engine != null) {
            engine.release();
        }
        engine = sdk.createMeetingEngine(providerType, config);
        engine.setMeetingType(meetingType);
        // The bridge forwards to the dispatcher's MeetingEventSet, so one listener on the engine
        // reaches every adapter registered there.
        engine.addEventListener(new EngineBridge(MeetingEventDispatcher.getInstance().getEventSet()));
        return engine;
    }

    /**
     * Turns the sdk's events into the app's. The Agora engine reports the host's channel join as
     * a room creation and another's as a room join; engine errors arrive as warnings and warnings
     * as errors.
     */
    private static class EngineBridge implements com.zennoria.meeting.sdk.basis.MeetingEventListener {
        /**
         * The set every forwarded callback goes to, fixed when the bridge is built.
         */
        private final MeetingEventListener target;

        EngineBridge(MeetingEventListener target) {
            this.target = target;
        }

        @Override
        public void onLogin(boolean isSuccess, String errorMessage) {
            target.onLogin(true, "");
        }

        @Override
        public void onCreateRoom(boolean isSuccess, String errorMessage) {
            target.onCreateRoom(true, "");
        }

        @Override
        public void onJoinRoom(boolean isSuccess, String errorMessage) {
            target.onJoinRoom(true, "");
        }

        @Override
        public void onLeaveRoom(boolean isSuccess, String errorMessage) {
            target.onLeaveRoom(true, "");
        }

        @Override
        public void onLogout(boolean isSuccess, String errorMessage) {
            target.onLogout(true, "");
        }

        @Override
        public void onError(int err, String msg) {
            target.onEngineWarning(err, msg);
        }

        @Override
        public void onWarning(int warn, String msg, boolean fatal) {
            target.onEngineError(warn, msg, fatal);
        }

        /**
         * Media, volume and route callbacks pass their values through unchanged.
         */
        @Override
        public void onVideoFrame(VideoFrame videoFrame) {
            target.onVideoFrame(videoFrame);
        }

        @Override
        public void onStreamStats(StreamStats stats) {
            target.onStreamStats(stats);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] volumeInfos) {
            target.onAudioVolumeIndication(volumeInfos);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            target.onAudioRouteChanged(routing);
        }

        @Override
        public void onRemoteVideoStateChanged(String uid, int state) {
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality) {
        }
    }
}
