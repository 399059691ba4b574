/*
 * Keeps the local camera, mic, speaker and screen-share state for one meeting, applies it to the
 * MeetingEngine and reports changes to the server. Whether the user counts as connected comes from
 * these flags alone: mic, camera, screen sharing or reconnecting. Opening media while not
 * connected goes through joinMeeting. It asks the server to prepare, enables the devices, then
 * connects and promotes the client role. While connected, open and close calls switch the engine
 * directly and push the new state with syncState. A raised hand is stored as the time it was
 * raised, which handleForeground uses to reopen media.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.log.Logger;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.sdk.basis.MeetingEngine;

public class MeetingMediaController {
    private static final String TAG = "MeetingMediaController";
    private String meetingId;
    private String uid;
    private MeetingEngine mediaDevice;
    private MeetingCtoModel meetingModel;
    /**
     * Time of the last successful raise-hand request in milliseconds; 0 means no hand is raised.
     */
    private long lastToggleTime = 0;
    private boolean cameraOn = false;
    private boolean micOn = false;
    private boolean speakerphoneOn = true;
    private boolean locked = false;
    private boolean screenSharing = false;
    private boolean reconnecting = false;

    MeetingMediaController(String meetingId, String uid, MeetingEngine mediaDevice, MeetingCtoModel meetingModel) {
        this.meetingId = meetingId;
        this.uid = uid;
        this.mediaDevice = mediaDevice;
        this.meetingModel = meetingModel;
    }


    /**
     * The engine results decide the flags, so a device the engine refuses stays off, and connect
     * is told isConnected() as it stands after that. Example, openMic on a fresh join: if both
     * audio calls succeed, micOn is true, connect gets true and the role becomes 1. If they fail
     * and nothing else is on, connect gets false and the role is left alone.
     */
    private void joinMeeting(final boolean openCamera, final boolean openMic, final MediaStateCallback callback) {
        MeetingRequest.prepareConnect(meetingId, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (openCamera) {
                    cameraOn = mediaDevice.enableLocalVideo(true) && mediaDevice.muteLocalVideoStream(false);
                }
                if (openMic) {
                    micOn = mediaDevice.enableLocalAudio(true) && mediaDevice.muteLocalAudioStream(false);
                }
                MeetingRequest.connect(meetingId, isConnected(), cameraOn, micOn, new RequestCallback<String>() {
                    @Override
                    public boolean onError(NetworkException e) {
                        // Any connect failure first turns all local media off again, before the
                        // error is routed.
                        leaveMeeting();
                        // this error code goes to the callback instead of the default handling
                        if (e.getErrorCode() == 6000004) {
                            callback.onJoinError(e.getErrorCode());
                            return true;
                        }
                        return super.onError(e);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        if (isConnected()) {
                            Logger.d(TAG, "onSuccess: ROLE_TYPE_MASTER");
                            mediaDevice.setClientRole(1);
                        }
                        callback.onMediaStateChanged(cameraOn, micOn);
                    }
                });
            }

            @Override
            public boolean onError(NetworkException e) {
                // The prepare step fails before any device was enabled, so nothing needs undoing
                // here.
                if (e.getErrorCode() == 6000004) {
                    callback.onJoinError(e.getErrorCode());
                    return true;
                }
                return super.onError(e);
            }
        });
    }

    /**
     * Enables and unmutes local audio and returns whether both engine calls succeeded; if enabling
     * fails, the unmute is skipped.
     */
    private boolean shouldOpenMic() {
        Logger.d(TAG, "realOpenMike: ");
        return mediaDevice.enableLocalAudio(true) && mediaDevice.muteLocalAudioStream(false);
    }

    /**
     * Same as shouldOpenMic, for video.
     */
    private boolean shouldOpenCamera() {
        Logger.d(TAG, "realOpenCamera: ");
        return mediaDevice.enableLocalVideo(true) && mediaDevice.muteLocalVideoStream(false);
    }

    private void syncState() {
        // Sends the current camera and mic flags; nothing is done with the response.
        MeetingRequest.updateMediaState(meetingId, uid, cameraOn, micOn, new RequestCallback());
    }

    public interface ToggleCallback {
        void onToggled(boolean active);
    }

    public void toggleRaiseHand(final ToggleCallback callback) {
        // Raising and cancelling go through the server, and the local state changes only on
        // success, so a failed request leaves the hand as it was.
        if (isHandRaised()) {
            MeetingRequest.cancelRaiseHand(meetingId, new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String s) {
                    super.onSuccess(s);
                    lastToggleTime = 0;
                    callback.onToggled(false);
                }
            });
        } else {
            MeetingRequest.raiseHand(meetingId, new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String s) {
                    super.onSuccess(s);
                    lastToggleTime = System.currentTimeMillis();
                    callback.onToggled(true);
                }
            });
        }
    }

    /**
     * Audio meetings open only the mic. Others go through openCamera, which joins with both camera
     * and mic when not connected.
     */
    public void openMedia(final MediaStateCallback callback) {
        if (meetingModel.isAudioMeeting()) {
            openMic(callback);
        } else {
            openCamera(callback);
        }
    }

    public interface MediaStateCallback extends ToggleCallback {
        void onMediaStateChanged(boolean cameraOn, boolean micOn);

        void onCameraChanged(boolean cameraOn);

        void onMicChanged(boolean micOpen);

        void onJoinError(int errorCode);
    }

    /**
     * Clears all flags, including reconnecting and screenSharing, so isConnected() becomes false
     * afterwards. locked, speakerphoneOn and lastToggleTime are kept.
     */
    public void leaveMeeting() {
        Logger.d(TAG, "down: ");
        mediaDevice.muteLocalVideoStream(true);
        mediaDevice.enableLocalVideo(false);
        mediaDevice.muteLocalAudioStream(true);
        mediaDevice.enableLocalAudio(false);
        cameraOn = false;
        micOn = false;
        reconnecting = false;
        screenSharing = false;
        // The role type comes from MeetingManager, unlike the fixed value 1 used when promoting.
        mediaDevice.setClientRole(MeetingManager.getInstance().getAudienceRoleType());
    }

    public void openCamera(final MediaStateCallback callback) {
        // When not connected, this joins with the mic as well as the camera.
        if (isConnected()) {
            cameraOn = mediaDevice.enableLocalVideo(true) && mediaDevice.muteLocalVideoStream(false);
            syncState();
            callback.onCameraChanged(cameraOn);
        } else {
            joinMeeting(true, true, callback);
        }
    }

    public void resetCameraState() {
        mediaDevice.muteLocalVideoStream(true);
        mediaDevice.enableLocalVideo(false);
        cameraOn = false;
        // Demotes to audience only when nothing else keeps isConnected true; with the mic still
        // on, for example, the role stays. Nothing is sent to the server here; closeCamera adds
        // that step.
        if (!isConnected()) {
            mediaDevice.setClientRole(MeetingManager.getInstance().getAudienceRoleType());
        }
    }

    public void closeMic() {
        Logger.d(TAG, "closeMike: ");
        resetMicState();
        syncState();
    }

    /**
     * Audio counterpart of resetCameraState, with the same demotion rule; closeMic adds the server
     * update.
     */
    public void resetMicState() {
        mediaDevice.muteLocalAudioStream(true);
        mediaDevice.enableLocalAudio(false);
        micOn = false;
        if (!isConnected()) {
            mediaDevice.setClientRole(MeetingManager.getInstance().getAudienceRoleType());
        }
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public void resetLastToggleTime() {
        lastToggleTime = 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isHandRaised() {
        return lastToggleTime > 0;
    }

    /**
     * Both results go out in a single syncState and a single onMediaStateChanged call.
     */
    public void openMicAndCamera(final MediaStateCallback callback) {
        if (isConnected()) {
            micOn = shouldOpenMic();
            cameraOn = shouldOpenCamera();
            syncState();
            callback.onMediaStateChanged(cameraOn, micOn);
        } else {
            joinMeeting(true, true, callback);
        }
    }

    public void closeCamera() {
        resetCameraState();
        syncState();
    }

    public void openMic(final MediaStateCallback callback) {
        if (isConnected()) {
            micOn = shouldOpenMic();
            syncState();
            callback.onMicChanged(micOn);
        } else {
            joinMeeting(false, true, callback);
        }
    }

    public boolean isConnected() {
        // Includes reconnecting, so right after handleForeground(true) or setReconnecting(true)
        // this is true even with no media on.
        return micOn || cameraOn || screenSharing || reconnecting;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
        // Entering reconnection forgets any raised hand, so a later handleForeground will not
        // reopen media because of it.
        if (this.reconnecting) {
            resetLastToggleTime();
        }
    }

    public void setSpeakerphoneOn(boolean speakerphoneOn) {
        // Changes are ignored while locked; forceSpeakerphoneOn bypasses both the lock and the
        // engine.
        if (locked) {
            return;
        }
        // The flag changes only when the engine reports success, so it keeps matching the device.
        if (mediaDevice.enableSpeakerphone(speakerphoneOn)) {
            this.speakerphoneOn = speakerphoneOn;
        }
    }

    public void forceSpeakerphoneOn(boolean enabled) {
        speakerphoneOn = enabled;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setScreenSharing(boolean screenSharing) {
        this.screenSharing = screenSharing;
    }

    public boolean handleForeground(boolean rejoinable) {
        // Promotes to role 1 and marks reconnecting, so isConnected is true from here on.
        if (rejoinable) {
            reconnecting = true;
            mediaDevice.setClientRole(1);
            // the hand was raised within the last minute
            if (System.currentTimeMillis() - lastToggleTime <= 60000) {
                // A hand raised 30 s ago gives 30000 <= 60000, so media reopens. With no raised
                // hand, lastToggleTime is 0, the difference is the current time, and nothing
                // opens.
                micOn = shouldOpenMic();
                if (meetingModel.isLiveMeeting()) {
                    cameraOn = shouldOpenCamera();
                }
                syncState();
            }
        }
        // The hand is cleared on every call, rejoinable or not. The return value tells whether the
        // mic or camera is on, which may be state from before this call.
        resetLastToggleTime();
        return micOn || cameraOn;
    }

    /**
     * These setters change only the local flag, without calling the engine, but they do change
     * what isConnected returns.
     */
    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
    }

    /**
     * Only the engine is switched off. cameraOn and micOn keep their values, so resume can restore
     * exactly what was on, and isConnected is unaffected.
     */
    public void pause() {
        if (!meetingModel.isAudioMeeting()) {
            mediaDevice.enableLocalVideo(false);
            mediaDevice.muteLocalVideoStream(true);
        }
        mediaDevice.enableLocalAudio(false);
        mediaDevice.muteLocalAudioStream(true);
    }

    public void resume() {
        // Video is never restored in an audio meeting, matching pause.
        if (cameraOn && !meetingModel.isAudioMeeting()) {
            mediaDevice.enableLocalVideo(true);
            mediaDevice.muteLocalVideoStream(false);
        }
        if (micOn) {
            mediaDevice.enableLocalAudio(true);
            mediaDevice.muteLocalAudioStream(false);
        }
    }
}
