/*
 * Implements the meeting engine on top of one RtcEngine. initialize creates it with the shared
 * event handler and applies volume indication, web interoperability, audio and a 640x480 encoder
 * setup at 15 fps. Calls that use the engine instance first check that it exists; when it is
 * missing they log and return false or do nothing. String uids are parsed to ints, and a call
 * reports success when the engine returns 0. Join and leave set flags on the handler before
 * calling the engine, so the callbacks can tell create from join and leave from logout. release
 * clears the beauty state, drops the instance and destroys the engine, after which engine calls
 * are skipped.
 */
package com.zennoria.meeting.sdk.agora;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.galvonex.log.Logger;
import com.zennoria.meeting.sdk.basis.BeautyParams;
import com.zennoria.meeting.sdk.basis.EffectController;
import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.CropRegion;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.MeetingEventListener;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Locale;

class AgoraMeetingEngine implements MeetingEngine {

	/**
	 * parseUid returns this on failure. A uid string of "-1" also parses to -1, so it is rejected
	 * the same way.
	 */
	private static final int INVALID_UID = -1;

	private RtcEngine rtcEngine;

	/**
	 * The same handler is passed to RtcEngine.create, so the flags and dimensions set here are
	 * what the callbacks read.
	 */
	private AgoraEventHandler eventHandler = new AgoraEventHandler();

	/**
	 * Taken from the CropRegion's right and bottom. Both stay 0 until setVideoEncoderConfig runs,
	 * so applySmallStreamParams sends nothing before then.
	 */
	private int smallStreamWidth;
	private int smallStreamHeight;

	/**
	 * Shared, mutable encoder settings. setVideoEncoderConfig, setFrameRate and setOrientation
	 * each change fields and resubmit the whole object, so earlier changes persist.
	 */
	private VideoEncoderConfiguration encoderConfig =
			new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(640, 480),
					VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
					0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

	private boolean beautyEnabled;

	private BeautyParams beautyParams;

	private EffectController effectController;

	/**
	 * Returns true before initialize has created the engine and after release. The method label is
	 * used only in the log line.
	 */
	private boolean isEngineMissing(String method) {
		if (this.rtcEngine == null) {
			Logger.d("The Engine is null when call \"" + method + "\"");
			return true;
		}
		return false;
	}

	/**
	 * The createRoom flag is set before the uid check, so it changes even when the join is refused
	 * for a bad uid.
	 */
	private boolean join(JoinParams params, boolean createRoom) {
		if (isEngineMissing("joinRoom")) {
			return false;
		}
		eventHandler.setCreateRoom(createRoom);
		// An empty or non-numeric uid fails the call, as in the other calls that take a uid. The
		// engine returns 0 on success.
		int uid = parseUid(params.getUid(), "joinRoom");
		if (uid == INVALID_UID) {
			return false;
		}
		// The optional channel info is passed as an empty string.
		return (rtcEngine.joinChannel(params.getToken(), params.getChannelName(), "", uid) == 0);
	}

	/**
	 * Sends nothing unless both small-stream sides are positive. For example, 320x180 at 15 fps
	 * sends width 320, height 180, frameRate 15 and a fixed bitRate of 140. Locale.US keeps the
	 * digits ASCII in the JSON.
	 */
	private void applySmallStreamParams() {
		Logger.d("checkAndSetSmallStreamParams:width=" + smallStreamWidth
				+ ",height=" + smallStreamHeight + ",frameRate=" + encoderConfig.frameRate);
		if (smallStreamWidth > 0 && smallStreamHeight > 0) {
			String parameters = String.format(Locale.US,
					"{\"che.video.lowBitRateStreamParameter\":{\"width\":%d,\"height\":%d,\"frameRate\":%d,\"bitRate\":140}}",
					smallStreamWidth, smallStreamHeight, encoderConfig.frameRate);
			rtcEngine.setParameters(parameters);
		}
	}

	/**
	 * Returns null when no params have been stored, and setBeautyEffect passes that null through.
	 */
	private BeautyOptions buildBeautyOptions() {
		BeautyOptions result = null;
		if (beautyParams != null) {
			result = new BeautyOptions(beautyParams.lighteningContrastLevel,
					beautyParams.lighteningLevel,
					beautyParams.smoothnessLevel,
					beautyParams.rednessLevel);
		}
		return result;
	}

	/**
	 * Returns the uid as an int. A null, empty or non-int uid is logged and gives INVALID_UID.
	 */
	private int parseUid(String uid, String method) {
		if (!TextUtils.isEmpty(uid)) {
			try {
				// For example, "42" gives 42, while "4x2" throws, is logged and gives INVALID_UID.
				return Integer.parseInt(uid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Logger.d(method + ":Uid error. Uid is not a int value,and value = " + uid);
				return INVALID_UID;
			}
		}
		Logger.d(method + ":Uid error. Uid is empty");
		return INVALID_UID;
	}

	/**
	 * Returns true only when leaveChannel returns 0.
	 */
	private boolean leave(boolean byUser) {
		if (isEngineMissing("leaveRoom")) {
			return false;
		}
		// Set before leaving so onLeaveChannel reports onLeaveRoom when true and onLogout
		// otherwise.
		eventHandler.setLeaveByUser(byUser);
		return (rtcEngine.leaveChannel() == 0);
	}

	/**
	 * 2 selects fixed landscape, 1 fixed portrait, and any other value, such as 0 or 5, adaptive.
	 */
	private VideoEncoderConfiguration.ORIENTATION_MODE toOrientationMode(int orientation) {
		VideoEncoderConfiguration.ORIENTATION_MODE orientationMode;
		if (orientation == 2) {
			orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
		} else if (orientation == 1) {
			orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
		} else {
			orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
		}
		return orientationMode;
	}

	@Override
	public boolean logout(String roomId) {
		return leave(false);
	}

	@Override
	public boolean leaveRoom(String roomId) {
		return leave(true);
	}

	@Override
	public void addPublishStreamUrl(String url) {
		if (isEngineMissing("addPublishStreamUrl")) {
			return;
		}
		rtcEngine.addPublishStreamUrl(url, false);
	}

	@Override
	public boolean muteRemoteAudioStream(boolean mute, String uid) {
		if (isEngineMissing("muteRemoteAudioStream")) {
			return false;
		}
		if (parseUid(uid, "muteRemoteAudioStream") == INVALID_UID) {
			return false;
		}
		return (rtcEngine.muteRemoteAudioStream(Integer.valueOf(uid), mute) == 0);
	}

	@Override
	public boolean muteRemoteVideoStream(boolean mute, String uid) {
		if (isEngineMissing("muteRemoteVideoStream")) {
			return false;
		}
		int parsedUid = parseUid(uid, "muteRemoteVideoStream");
		if (parsedUid == INVALID_UID) {
			return false;
		}
		return (rtcEngine.muteRemoteVideoStream(parsedUid, mute) == 0);
	}

	@Override
	public void renderView(SurfaceView view, String uid, int mode, boolean remote) {
		if (isEngineMissing("renderView")) {
			return;
		}
		int parsedUid = parseUid(uid, "renderView");
		if (parsedUid == INVALID_UID) {
			return;
		}
		int renderMode;
		// Mode 2 is kept and every other mode becomes 1.
		if (mode == 2) {
			renderMode = 2;
		} else {
			renderMode = 1;
		}
		if (remote) {
			rtcEngine.setupRemoteVideo(new VideoCanvas(view, renderMode, parsedUid));
		} else {
			// The local canvas always uses uid 0, but the uid argument must still parse for this
			// line to be reached.
			rtcEngine.setupLocalVideo(new VideoCanvas(view, renderMode, 0));
		}
	}

	@Override
	public void closeView(SurfaceView view, String uid, boolean remote) {
		if (isEngineMissing("closeView")) {
			return;
		}
        int parsedUid = parseUid(uid, "closeView");
		if (parsedUid == INVALID_UID) {
            return;
        }
		if (remote) {
			// A null view with mode 1 detaches the canvas for that uid.
			rtcEngine.setupRemoteVideo(new VideoCanvas(null, 1, parsedUid));
		} else {
			rtcEngine.setupLocalVideo(new VideoCanvas(null, 1, parsedUid));
		}
	}

	@Override
	public void addEventListener(MeetingEventListener listener) {
		eventHandler.setListener(listener);
	}

	/**
	 * Exceptions are caught and printed. If create throws, rtcEngine stays null and later calls
	 * log that it is missing. If a later step throws, the engine is kept but the remaining setup
	 * is skipped.
	 */
	public void initialize(EngineConfig config) {
		try {
			rtcEngine = RtcEngine.create(config.getContext(),
					config.getAppId(), eventHandler);
			rtcEngine.setLogFile(config.getToken() + "meeting-agora.log");
			// Volume reports come every 300 ms with a smoothing factor of 3, and voice activity
			// detection is off.
			rtcEngine.enableAudioVolumeIndication(300, 3, false);
			rtcEngine.enableWebSdkInteroperability(true);
			rtcEngine.enableAudio();
			rtcEngine.setVideoEncoderConfiguration(encoderConfig);
			// The handler shares this dimensions object, so local stats report 640x480 until
			// setVideoEncoderConfig replaces it.
			this.eventHandler.setDimensions(encoderConfig.dimensions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVideoEncoderConfig(CropRegion cropRegion) {
		if (isEngineMissing("setVideoConfiguration")) {
			return;
		}
		// The CropRegion is used as two sizes: left and top give the main encoder's width and
		// height, and right and bottom give the small stream's. For example, (1280, 720, 320, 180)
		// encodes at 1280x720 with a 320x180 small stream.
		VideoEncoderConfiguration.VideoDimensions dimensions =
				new VideoEncoderConfiguration.VideoDimensions(cropRegion.getLeft(),
						cropRegion.getTop());
		encoderConfig.dimensions = dimensions;
		encoderConfig.orientationMode = toOrientationMode(cropRegion.getOrientation());
		rtcEngine.setVideoEncoderConfiguration(encoderConfig);
		smallStreamWidth = cropRegion.getRight();
		smallStreamHeight = cropRegion.getBottom();
		// The encoder is resubmitted first, then the small-stream parameters, then the handler's
		// dimensions are updated.
		applySmallStreamParams();
		eventHandler.setDimensions(dimensions);
	}

	@Override
	public void setRemoteVideoStreamType(String uid, VideoStreamType videoStreamType) {
		if (isEngineMissing("setRemoteVideoStreamType")) {
			return;
		}
		int parsedUid = parseUid(uid, "setRemoteVideoStreamType");
		if (parsedUid == INVALID_UID) {
			return;
		}

		// 1 selects the low (small) stream, 0 the high one
		int stream;
		if (videoStreamType == VideoStreamType.LOW) {
			stream = 1;
		} else {
			stream = 0;
		}
		rtcEngine.setRemoteVideoStreamType(parsedUid, stream);
	}

	@Override
	public void setBeautyEffect(boolean enable, BeautyParams params) {
		if (isEngineMissing("setBeautyParams")) {
			return;
		}
		// Kept so isEnableBeauty and getBeautyParams return the last values. Null params send
		// null options.
		beautyEnabled = enable;
		beautyParams = params;
		// The engine receives the enable flag and options built from the params just stored.
		rtcEngine.setBeautyEffectOptions(enable, buildBeautyOptions());
	}

	@Override
	public boolean createRoom(JoinParams joinParams) {
		return join(joinParams, true);
	}

	@Override
	public void setRemoteRenderMode(String uid, int mode) {
		if (isEngineMissing("setRemoteVideoRenderMode")) {
			return;
		}
		int parsedUid = parseUid(uid, "setRemoteVideoStreamType");
		if (parsedUid == INVALID_UID) {
			return;
		}
		int renderMode;
		if (mode == 2) {
			renderMode = 2;
		} else {
			renderMode = 1;
		}
		rtcEngine.setRemoteRenderMode(parsedUid, renderMode, 0);
	}

	@Override
	public boolean login(String token, String channelName, String uid) {
		// No engine call is made, so this returns true even before initialize.
		eventHandler.notifyLogin();
		return true;
	}

	@Override
	public boolean joinRoom(JoinParams params) {
		return join(params, false);
	}

	@Override
	public String getLocalUid() {
		// Always "0", which is also the uid used for local stream stats.
		return LOCAL_UID;
	}

	@Override
	public BeautyParams getBeautyParams() {
		return beautyParams;
	}

	@Override
	public boolean switchCamera() {
		if (isEngineMissing("switchCamera")) {
			return false;
		}
		return (rtcEngine.switchCamera() == 0);
	}

	@Override
	public int getFrameRate() {
		// encoderConfig is set when the field is declared and never reassigned here, so this
		// returns the current rate: 15 until setFrameRate changes it.
		if (encoderConfig != null) {
			return encoderConfig.frameRate;
		}
		return 0;
	}

	@Override
	public boolean isEnableBeauty() {
		return beautyEnabled;
	}

	@Override
	public boolean setDefaultMuteAllRemoteVideoStreams(boolean mute) {
		if (isEngineMissing("setDefaultMuteAllRemoteVideoStreams")) {
			return false;
		}
		return (rtcEngine.setDefaultMuteAllRemoteVideoStreams(mute) == 0);
	}

	@Override
	public boolean muteAllRemoteVideoStreams(boolean mute) {
		if (isEngineMissing("muteAllRemoteVideoStreams")) {
			return false;
		}
		return (rtcEngine.muteAllRemoteVideoStreams(mute) == 0);
	}

	@Override
	public boolean setDefaultAudioRouteToSpeakerphone(boolean speakerphone) {
		if (isEngineMissing("setDefaultAudioRouteToSpeakerphone")) {
			return false;
		}
		return (rtcEngine.setDefaultAudioRoutetoSpeakerphone(speakerphone) == 0);
	}

	@Override
	public boolean enableSpeakerphone(boolean enable) {
		if (isEngineMissing("enableSpeakerphone")) {
			return false;
		}
		return (rtcEngine.setEnableSpeakerphone(enable) == 0);
	}

	@Override
	public boolean enableLocalAudio(boolean enable) {
		if (isEngineMissing("enableLocalAudio")) {
			return false;
		}
		return (rtcEngine.enableLocalAudio(enable) == 0);
	}

	@Override
	public boolean muteLocalAudioStream(boolean mute) {
		if (isEngineMissing("muteLocalAudio")) {
			return false;
		}
		return (rtcEngine.muteLocalAudioStream(mute) == 0);
	}

	@Override
	public boolean enableLocalVideo(boolean enable) {
		if (isEngineMissing("enableLocalVideo")) {
			return false;
		}
		return (rtcEngine.enableLocalVideo(enable) == 0);
	}

	@Override
	public boolean muteLocalVideoStream(boolean mute) {
		if (isEngineMissing("muteLocalVideo")) {
			return false;
		}
		return (rtcEngine.muteLocalVideoStream(mute) == 0);
	}

	@Override
	public boolean setDefaultMuteAllRemoteAudioStreams(boolean mute) {
		if (isEngineMissing("setDefaultMuteAllRemoteAudioStreams")) {
			return false;
		}
		return (rtcEngine.setDefaultMuteAllRemoteAudioStreams(mute) == 0);
	}

	@Override
	public boolean muteAllRemoteAudioStreams(boolean mute) {
		if (isEngineMissing("muteAllRemoteAudioStreams")) {
			return false;
		}
		return (rtcEngine.muteAllRemoteAudioStreams(mute) == 0);
	}

	@Override
	public void release() {
		// Beauty state is cleared first so that isEnableBeauty and getBeautyParams reset.
		// rtcEngine is nulled before the static destroy so later calls see it as missing.
		beautyEnabled = false;
		beautyParams = null;
		if (effectController != null) {
			effectController.stopAllEffects();
			effectController = null;
		}
		rtcEngine = null;
		RtcEngine.destroy();
	}

	@Override
	public void setFrameRate(int fps) {
		if (isEngineMissing("setFrameRate")) {
			return;
		}
		// The rate is stored before the small stream is rebuilt so its JSON uses the new value.
		// For example, 24 fps sends frameRate 24 both in the small-stream JSON and in the encoder
		// setup.
		encoderConfig.frameRate = fps;
		applySmallStreamParams();
		rtcEngine.setVideoEncoderConfiguration(encoderConfig);
	}

	@Override
	public void setMeetingType(int meetingType) {
		if (isEngineMissing("setMeetingType")) {
			return;
		}
		// Channel profile 1 is set for every meeting type.
		rtcEngine.setChannelProfile(1);
		// type 3 is an audio-only meeting
		if (meetingType == 3) {
			rtcEngine.disableVideo();
		} else {
			// Non-audio meetings turn on video and dual-stream mode, and default remote streams to
			// 1, the low stream.
			rtcEngine.setParameters("{\"che.audio.live_for_comm\":true}");
			rtcEngine.enableVideo();
			rtcEngine.enableDualStreamMode(true);
			rtcEngine.setRemoteDefaultVideoStreamType(1);
		}
	}

	@Override
	public void setOrientation(int orientation) {
		if (isEngineMissing("assistOrientation")) {
			return;
		}
		encoderConfig.orientationMode = toOrientationMode(orientation);
		rtcEngine.setVideoEncoderConfiguration(encoderConfig);
	}

	@Override
	public boolean setClientRole(int role) {
		if (isEngineMissing("setRoleType")) {
			return false;
		}
		int clientRole;
		// Role 1 stays 1 and any other value becomes 2.
		if (role == 1) {
			clientRole = 1;
		} else {
			clientRole = 2;
		}
		return (rtcEngine.setClientRole(clientRole) == 0);
	}

	/**
	 * Package-private, so instances are made within this package; AgoraMeetingSdkModule calls
	 * initialize right after construction.
	 */
	AgoraMeetingEngine() {

	}

	/**
	 * The local user's uid as a string, shared by getLocalUid and AgoraEventHandler.
	 */
	static final String LOCAL_UID = String.valueOf(0);
}
