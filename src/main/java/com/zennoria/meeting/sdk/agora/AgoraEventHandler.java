/*
 * Adapts RTC engine callbacks for the meeting listener. Each override first calls super. Most
 * overrides return early while no listener is set, and map engine codes, int uids and values into
 * the meeting types before forwarding them. The engine sets the createRoom and leaveByUser flags
 * before it joins or leaves, so the single join or leave callback can be reported as create versus
 * join, or leave versus logout. The dimensions field holds the encoder size the engine last
 * submitted, and it is reported as the local stream size.
 */
package com.zennoria.meeting.sdk.agora;

import com.galvonex.log.Logger;
import com.zennoria.meeting.sdk.basis.MeetingEventListener;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

class AgoraEventHandler extends IRtcEngineEventHandler {

	/**
	 * Null until setListener is called. Each forwarding callback checks it through
	 * isListenerMissing.
	 */
	private MeetingEventListener listener;

	/**
	 * Set by the engine in initialize and setVideoEncoderConfig. onLocalVideoStats reads its width
	 * and height.
	 */
	private VideoEncoderConfiguration.VideoDimensions dimensions;

	/**
	 * Keeps the last value the engine set, and chooses onLeaveRoom or onLogout when the channel is
	 * left.
	 */
	private boolean leaveByUser;

	private boolean createRoom;

	public void setDimensions(VideoEncoderConfiguration.VideoDimensions dimensions) {
		this.dimensions = dimensions;
	}

	@Override
	public void onAudioEffectFinished(int soundId) {
		super.onAudioEffectFinished(soundId);
		Logger.d("onAudioEffectFinished: " + soundId);
	}

	@Override
	public void onAudioRouteChanged(int routing) {
		super.onAudioRouteChanged(routing);
		if (isListenerMissing()) {
			return;
		}
		int audioRoute;
		// Routes -1 through 5 pass through unchanged. Any other value is dropped without
		// notifying, so a routing of 7 reaches the default case and returns.
		switch (routing) {
			case -1:
				audioRoute = -1;
				break;

			case 0:
				audioRoute = 0;
				break;

			case 1:
				audioRoute = 1;
				break;

			case 2:
				audioRoute = 2;
				break;

			case 3:
				audioRoute = 3;
				break;

			case 4:
				audioRoute = 4;
				break;

			case 5:
				audioRoute = 5;
				break;

			default:
				return;
		}
		listener.onAudioRouteChanged(audioRoute);
	}

	@Override
	public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers,
										int totalVolume) {
		super.onAudioVolumeIndication(speakers, totalVolume);
		if (isListenerMissing()) {
			return;
		}
		// The output array has the same length as speakers, and entry i comes from speaker i. An
		// empty speakers array still sends an empty array.
		com.zennoria.meeting.sdk.basis.AudioVolumeInfo[] volumeInfo =
				new com.zennoria.meeting.sdk.basis.AudioVolumeInfo[speakers.length];
		for (int i = 0; i < speakers.length; i++) {
			IRtcEngineEventHandler.AudioVolumeInfo agoraVolumeInfo = speakers[i];
			String uid = String.valueOf(agoraVolumeInfo.uid);
			// scale the 0-255 engine volume to 0-100
			int volume = (int) (agoraVolumeInfo.volume / 255f * 100);
			volumeInfo[i] = new com.zennoria.meeting.sdk.basis.AudioVolumeInfo(uid, volume);
		}
		listener.onAudioVolumeIndication(volumeInfo);
	}

	@Override
	public void onError(int err) {
		super.onError(err);
		Logger.d("onError: " + err);
		if (isListenerMissing()) {
			return;
		}
		boolean fatal;
		// Codes 2, 3, 5, 7, 101 and 102 are flagged fatal and every other code is not. Every
		// engine error is forwarded through the listener's onWarning.
		switch (err) {
			case 2:
			case 3:
			case 5:
			case 7:
			case 101:
			case 102:
				fatal = true;
				break;

			default:
				fatal = false;
		}
		listener.onWarning(err, "Sdk error,errorCode = " + err, fatal);
	}

	@Override
	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
		super.onJoinChannelSuccess(channel, uid, elapsed);
		if (isListenerMissing()) {
			return;
		}
		// createRoom is set by the engine just before each join call.
		if (createRoom) {
			listener.onCreateRoom(true, "");
		} else {
			listener.onJoinRoom(true, "");
		}
	}

	@Override
	public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
		super.onLeaveChannel(stats);
		if (isListenerMissing()) {
			return;
		}
		// Both branches report success with an empty message.
		if (leaveByUser) {
			listener.onLeaveRoom(true, "");
		} else {
			listener.onLogout(true, "");
		}
	}

	@Override
	public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
		super.onLocalVideoStats(stats);
		if (isListenerMissing()) {
			return;
		}
		// The local uid and the stored encoder dimensions are used, and no frame rate or loss rate
		// is passed. This needs setDimensions to have run, which initialize does.
		StreamStats streamStats = new StreamStats(AgoraMeetingEngine.LOCAL_UID, dimensions.width, dimensions.height);
		listener.onStreamStats(streamStats);
	}

	@Override
	public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
		super.onNetworkQuality(uid, txQuality, rxQuality);
		if (isListenerMissing()) {
			return;
		}
		// only the local user's quality is reported
		if (uid == 0) {
			int txLevel;
			// Quality 0–2 maps to 0, 3–5 to 1 and 6 to 2. An unknown tx or rx value drops the
			// whole report. For example, tx 4 and rx 1 send (1, 0), while tx 8 sends nothing.
			switch (txQuality) {
				case 0:
				case 1:
				case 2:
					txLevel = 0;
					break;

				case 3:
				case 4:
				case 5:
					txLevel = 1;
					break;

				case 6:
					txLevel = 2;
					break;

				default:
					return;
			}
			int rxLevel;
			switch (rxQuality) {
				case 0:
				case 1:
				case 2:
					rxLevel = 0;
					break;

				case 3:
				case 4:
				case 5:
					rxLevel = 1;
					break;

				case 6:
					rxLevel = 2;
					break;

				default:
					return;
			}
			listener.onNetworkQuality(txLevel, rxLevel);
		}
	}

	@Override
	public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
		super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
		Logger.d("onRemoteSubscribeFallbackToAudioOnly: " + uid + "|" +
				isFallbackOrRecover);
	}

	@Override
	public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
		super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
		Logger.d("onRemoteVideoStateChanged: " + uid + "|" + state + "|" +
				reason + "|" + elapsed);
		if (isListenerMissing()) {
			return;
		}
		String strUid = String.valueOf(uid);
		int videoState;
		// States 0 through 4 pass through. Any other state is dropped after being logged.
		switch (state) {
			case 0:
				videoState = 0;
				break;

			case 1:
				videoState = 1;
				break;

			case 2:
				videoState = 2;
				break;

			case 3:
				videoState = 3;
				break;

			case 4:
				videoState = 4;
				break;

			default:
				return;
		}
		listener.onRemoteVideoStateChanged(strUid, videoState);
	}

	@Override
	public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
		super.onRemoteVideoStats(stats);
		if (isListenerMissing()) {
			return;
		}
		Logger.d("onRemoteVideoStats: " + stats.uid + "|" +
				stats.width + "|" + stats.height + "|" +
				stats.rendererOutputFrameRate + "|" +
				stats.packetLossRate);
		// The int uid becomes a decimal string, so uid 1234 is reported as "1234".
		StreamStats streamStats = new StreamStats(String.valueOf(stats.uid),
				stats.width, stats.height,
				stats.rendererOutputFrameRate,
				stats.packetLossRate);
		listener.onStreamStats(streamStats);
	}

	@Override
	public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
		super.onVideoSizeChanged(uid, width, height, rotation);
		if (isListenerMissing()) {
			return;
		}
		Logger.d("onVideoSizeChanged:" + uid + "|" + width + "|" + height + "|" +
				rotation);
		// Each size change is forwarded as a VideoFrame carrying the rotation unchanged.
		VideoFrame videoFrame = new VideoFrame(String.valueOf(uid), width, height, rotation);
		listener.onVideoFrame(videoFrame);
	}

	@Override
	public void onWarning(int warn) {
		super.onWarning(warn);
		Logger.d("onWarning: " + warn);
		if (isListenerMissing()) {
			return;
		}
		// Warnings 8 and 16 are only logged. Every other warning goes to the listener's onError.
		// For example, 1031 is sent as 10001, while 104 stays 104.
		if (warn != 8 && warn != 16) {
			// engine warnings 1031 and 1032 are reported under the meeting's own codes
			int code;
			if (warn == 1031) {
				code = 10001;
			} else if (warn == 1032) {
				code = 10002;
			} else {
				code = warn;
			}
			listener.onError(code, "Sdk warn,warnCode = " + warn);
		}
	}

	/**
	 * Called from the engine's login, which makes no engine call. Success is reported at once.
	 */
	void notifyLogin() {
		if (isListenerMissing()) {
			return;
		}
		listener.onLogin(true, "");
	}

	void setLeaveByUser(boolean leaveByUser) {
		this.leaveByUser = leaveByUser;
	}

	void setListener(MeetingEventListener listener) {
		this.listener = listener;
	}

	void setCreateRoom(boolean createRoom) {
		this.createRoom = createRoom;
	}

	private boolean isListenerMissing() {
		return listener == null;
	}
}
