/*
 * Gives every engine callback of MeetingEventListener and every server-pushed meeting command an
 * empty body, so a subclass overrides only the events it handles and ignores the rest. Each
 * instance carries the meeting id it was created for. Registered adapters are kept in
 * MeetingEventDispatcher's event set, which routes decoded commands to the same-named methods
 * here. MeetingJoinHelper's join listener is one such subclass and overrides only the login,
 * create-room and join-room results.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

public class MeetingEventAdapter implements MeetingEventListener {
    /**
     * Set once by the constructor and never changed here; the meetingId arguments of the push
     * methods are passed separately and are not compared with it in this class.
     */
    private String meetingId;

    public MeetingEventAdapter(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Package-private, so only classes in the control package can read which meeting the adapter
     * was made for.
     */
    String getMeetingId() {
        return meetingId;
    }

    /**
     * Engine session results: login, create-room and join-room drive the join sequence in
     * MeetingJoinHelper's subclass, and here they do nothing.
     */
    @Override
    public void onLogin(boolean isSuccess, String errorMessage) {

    }

    @Override
    public void onCreateRoom(boolean isSuccess, String errorMessage) {

    }

    @Override
    public void onJoinRoom(boolean isSuccess, String errorMessage) {

    }

    @Override
    public void onLeaveRoom(boolean isSuccess, String errorMessage) {

    }

    @Override
    public void onLogout(boolean isSuccess, String errorMessage) {

    }

    @Override
    public void onVideoFrame(VideoFrame frame) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onStreamStats(StreamStats stats) {

    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers) {

    }

    @Override
    public void onConnectionStateChanged(int state, String message) {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onMuteCommand(int action, String type, boolean isAll) {

    }

    @Override
    public void onError(String errorName, int errorCode) {

    }

    @Override
    public void onEngineWarning(int warn, String msg) {

    }

    @Override
    public void onEngineError(int error, String msg, boolean block) {

    }

    public void updateMeetingConfig(String meetingId, String title, int privacy, int forward, int displayConnect) {

    }

    /**
     * Reached from the dispatcher's onRawMessage rather than dispatch, only for messages whose
     * event field is "sendMessage", with the whole parsed model passed along.
     */
    public void sendMessage(String meetingId, CommentCtoModel model) {

    }

    public void updateUserStatus(String meetingId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int currentState) {

    }

    /**
     * The only push the dispatcher delivers without a timestamp check, so an override may see it
     * more than once.
     */
    public void destroyMeeting(String meetingId) {

    }

    public void onJoin(String meetingId, String userId, String uid) {

    }

    public void onQuit(String meetingId, String userId, String uid) {

    }

    public void updateTotal(String meetingId, int total) {

    }

    /**
     * The dispatcher sets isCameraMuted when the pushed actions list contains 2 and isMikeMuted
     * when it contains 1; both can be true in one call.
     */
    public void onMute(String meetingId, String hostId, boolean isCameraMuted, boolean isMikeMuted, boolean isAll) {

    }

    public void onKick(String meetingId, String hostId, String kickUserId) {

    }

    public void onBeKicked(String meetingId, String hostId) {

    }

    public void changeHost(String meetingId, String hostId, String newHostId, int fromType) {

    }

    public void onShareScreen(String meetingId, String userId, String uid) {

    }

    /**
     * The dispatcher follows this with onMainScreen for the main user carried in the same command,
     * so an override need not pick the new main screen itself.
     */
    public void onQuitShareScreen(String meetingId, String userId, String shareScreenUid, String oldShareScreenUserId) {

    }

    public void onMainScreen(String meetingId, String userId, String uid, int cameraStatus) {

    }

    public void inviteConMike(String meetingId) {

    }

    public void kickConMike(String meetingId) {

    }

    public void onApplyMike(String meetingId, String userId, String uid) {

    }

    public void agreeApplyMike(String meetingId) {

    }

    public void disagreeApplyMike(String meetingId) {

    }

    public void onCancelApplyMike(String meetingId, String userId, String uid) {

    }

    public void onFlipPage(String meetingId, String userId, String fileBizId, int position) {

    }

    public void onShareFile(String meetingId, String userId, String fileBizId, int position) {

    }

    public void onConvertFile(String meetingId, String fileBizId, boolean isSuccess, String reason) {

    }

    public void onDeleteShareFile(String meetingId, String userId, String fileBizId, String oldShareFileUserId) {

    }

    public void onQuitShareFile(String meetingId, String userId, String fileBizId, String oldShareFileUserId) {

    }

    public void onMuteUser(String meetingId, int action, boolean isAll) {

    }

    public void onModeChange(String meetingId, int mode) {

    }


}
