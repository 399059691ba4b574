package com.zennoria.meeting.sdk.agora;

import com.galvonex.log.Logger;
import com.zennoria.meeting.sdk.basis.MeetingEventListener;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Translates engine callbacks into MeetingEventListener calls. Every callback returns early when
 * no listener is set, after the super call and any logging.
 */
class AgoraEventHandler extends IRtcEngineEventHandler {

	private MeetingEventListener listener;

	private VideoEncoderConfiguration.VideoDimensions dimensions;

	private boolean leaveByUser;

	private boolean createRoom;

	public void setDimensions(VideoEncoderConfiguration.VideoDimensions paramVideoDimensions) {
		dimensions = paramVideoDimensions;
	}

	@Override
	public void onAudioEffectFinished(int paramInt) {
		super.onAudioEffectFinished(paramInt);
		Logger.d("onAudioEffectFinished: " + paramInt);
	}

	@Override
	public void onAudioRouteChanged(int routing) {
		super.onAudioRouteChanged(routing);
		if (isListenerMissing()) {
			return;
		}
		int audioRoute;
		// Only routes -1 to 5 are forwarded unchanged; other values are dropped.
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
	public void onError(int paramInt) {
		super.onError(paramInt);
		Logger.d("onError: " + paramInt);
		if (isListenerMissing()) {
			return;
		}
		boolean fatal;
		// These codes are flagged fatal and all others non-fatal. Both kinds go to onWarning.
		switch (paramInt) {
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
		listener.onWarning(paramInt, "Sdk error,errorCode = " + paramInt, fatal);
	}

	@Override
	public void onJoinChannelSuccess(String paramString, int paramInt1, int paramInt2) {
		super.onJoinChannelSuccess(paramString, paramInt1, paramInt2);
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
	public void onLeaveChannel(IRtcEngineEventHandler.RtcStats paramRtcStats) {
		super.onLeaveChannel(paramRtcStats);
		if (isListenerMissing()) {
			return;
		}
		if (leaveByUser) {
			listener.onLeaveRoom(true, "");
		} else {
			listener.onLogout(true, "");
		}
	}

	@Override
	public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats paramlocalVideoStats) {
		super.onLocalVideoStats(paramlocalVideoStats);
		if (isListenerMissing()) {
			return;
		}
		// Reports the configured encoder dimensions, not measured ones, so setDimensions must have
		// run first.
		StreamStats streamStats = new StreamStats(AgoraMeetingEngine.LOCAL_UID, dimensions.width, dimensions.height);
		listener.onStreamStats(streamStats);
	}

	@Override
	public void onNetworkQuality(int paramInt1, int txQuality, int rxQuality) {
		super.onNetworkQuality(paramInt1, txQuality, rxQuality);
		if (isListenerMissing()) {
			return;
		}
		// only the local user's quality is reported
		if (paramInt1 == 0) {
			// Quality 0-2 maps to 0, 3-5 to 1 and 6 to 2. Any other tx or rx value drops the whole
			// report. Example: tx 4 and rx 1 report (1, 0).
			int i;
			switch (txQuality) {
				case 0:
				case 1:
				case 2:
					i = 0;
					break;

				case 3:
				case 4:
				case 5:
					i = 1;
					break;

				case 6:
					i = 2;
					break;

				default:
					return;
			}
			switch (rxQuality) {
				case 0:
				case 1:
				case 2:
					// paramInt1 is reused to hold the mapped rx level.
					paramInt1 = 0;
					break;

				case 3:
				case 4:
				case 5:
					paramInt1 = 1;
					break;

				case 6:
					paramInt1 = 2;
					break;

				default:
					return;
			}
			listener.onNetworkQuality(i, paramInt1);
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
		int i;
		// States 0-4 are forwarded unchanged; other values are dropped.
		switch (state) {
			case 0:
				i = 0;
				break;

			case 1:
				i = 1;
				break;

			case 2:
				i = 2;
				break;

			case 3:
				i = 3;
				break;

			case 4:
				i = 4;
				break;

			default:
				return;
		}
		listener.onRemoteVideoStateChanged(strUid, i);
	}

	@Override
	public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats paramRemoteVideoStats) {
		super.onRemoteVideoStats(paramRemoteVideoStats);
		if (isListenerMissing()) {
			return;
		}
		// Logged only when a listener is set.
		Logger.d("onRemoteVideoStats: " + paramRemoteVideoStats.uid + "|" +
				paramRemoteVideoStats.width + "|" + paramRemoteVideoStats.height + "|" +
				paramRemoteVideoStats.rendererOutputFrameRate + "|" +
				paramRemoteVideoStats.packetLossRate);
		StreamStats streamStats = new StreamStats(String.valueOf(paramRemoteVideoStats.uid),
				paramRemoteVideoStats.width, paramRemoteVideoStats.height,
				paramRemoteVideoStats.rendererOutputFrameRate,
				paramRemoteVideoStats.packetLossRate);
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
		VideoFrame videoFrame = new VideoFrame(String.valueOf(uid), width, height, rotation);
		listener.onVideoFrame(videoFrame);
	}

	@Override
	public void onWarning(int paramInt) {
		super.onWarning(paramInt);
		Logger.d("onWarning: " + paramInt);
		if (isListenerMissing()) {
			return;
		}
		// Warnings 8 and 16 are ignored; all others go to the listener's onError.
		if (paramInt != 8 && paramInt != 16) {
			// engine warnings 1031 and 1032 are reported under the meeting's own codes
			int code;
			if (paramInt == 1031) {
				code = 10001;
			} else if (paramInt == 1032) {
				code = 10002;
			} else {
				code = paramInt;
			}
			listener.onError(code, "Sdk warn,warnCode = " + paramInt);
		}
	}

	void notifyLogin() {
		if (isListenerMissing()) {
			return;
		}
		listener.onLogin(true, "");
	}

	void setLeaveByUser(boolean paramBoolean) {
		leaveByUser = paramBoolean;
	}

	void setListener(MeetingEventListener paramMeetingEventListener) {
		listener = paramMeetingEventListener;
	}

	void setCreateRoom(boolean paramBoolean) {
		createRoom = paramBoolean;
	}

	private boolean isListenerMissing() {
		return listener == null;
	}
}
