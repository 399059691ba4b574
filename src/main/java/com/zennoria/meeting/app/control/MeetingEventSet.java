/*
 * Works as a composite: being a MeetingEventAdapter itself, it can be handed to anything that
 * takes one, and each override wraps its arguments in a lambda run through each. add and remove
 * change the set under the object's lock, while each copies the set under that lock and then calls
 * out with the lock released. Adapters are therefore called in the order they were first added, on
 * whichever thread raised the event.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The registered {@link MeetingEventAdapter}s, each event passed on to every one of them over a
 * snapshot. A server event (its first argument the meeting id) goes only to the adapters of that
 * meeting; an engine event goes to all.
 */
class MeetingEventSet extends MeetingEventAdapter {

    /**
     * One callback bound to its arguments; each runs it once for every adapter that passes the
     * meeting filter.
     */
    private interface Action {
        void notify(MeetingEventAdapter adapter);
    }

    /**
     * Insertion-ordered and duplicate-free: adding an adapter twice keeps one entry in its first
     * position, so it hears each event once.
     */
    private final Set<MeetingEventAdapter> adapters = new LinkedHashSet<>();

    MeetingEventSet() {
        super(null);
    }

    /**
     * Synchronized with remove and with the copy in each, so registrations from several threads
     * cannot corrupt the set.
     */
    synchronized void add(MeetingEventAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * Removing an adapter that is not registered does nothing; one removed during a delivery may
     * still receive that delivery, since the copy was taken before.
     */
    synchronized void remove(MeetingEventAdapter adapter) {
        adapters.remove(adapter);
    }

    /**
     * A null meetingId means no filter. Otherwise the ids are compared by value: with id "m1", an
     * adapter whose getMeetingId() returns "m1" is called, and one returning "m2" or null is
     * skipped.
     */
    private void each(String meetingId, Action action) {
        List<MeetingEventAdapter> snapshot;
        synchronized (this) {
            // Copying under the lock lets an adapter add or remove adapters from inside its
            // callback without a ConcurrentModificationException, and keeps the lock free while
            // callbacks run so a slow adapter does not block registration.
            snapshot = new ArrayList<>(adapters);
        }
        for (MeetingEventAdapter adapter : snapshot) {
            // An adapter added after the copy misses this event; an adapter that throws stops
            // delivery to the adapters after it, since nothing here catches.
            if (meetingId == null || TextUtils.equals(meetingId, adapter.getMeetingId())) {
                action.notify(adapter);
            }
        }
    }

    /**
     * The callbacks from here through onEngineError pass a null id, so every adapter receives them
     * whatever meeting it belongs to.
     */
    @Override
    public void onLogin(boolean isSuccess, String errorMessage) {
        each(null, a -> a.onLogin(isSuccess, errorMessage));
    }

    @Override
    public void onCreateRoom(boolean isSuccess, String errorMessage) {
        each(null, a -> a.onCreateRoom(isSuccess, errorMessage));
    }

    @Override
    public void onJoinRoom(boolean isSuccess, String errorMessage) {
        each(null, a -> a.onJoinRoom(isSuccess, errorMessage));
    }

    @Override
    public void onLeaveRoom(boolean isSuccess, String errorMessage) {
        each(null, a -> a.onLeaveRoom(isSuccess, errorMessage));
    }

    @Override
    public void onLogout(boolean isSuccess, String errorMessage) {
        each(null, a -> a.onLogout(isSuccess, errorMessage));
    }

    @Override
    public void onVideoFrame(VideoFrame frame) {
        each(null, a -> a.onVideoFrame(frame));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        each(null, a -> a.onVideoSizeChanged(width, height));
    }

    @Override
    public void onStreamStats(StreamStats stats) {
        each(null, a -> a.onStreamStats(stats));
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers) {
        // The speakers array is passed as is, one array shared by all adapters.
        each(null, a -> a.onAudioVolumeIndication(speakers));
    }

    @Override
    public void onConnectionStateChanged(int state, String message) {
        each(null, a -> a.onConnectionStateChanged(state, message));
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        each(null, a -> a.onAudioRouteChanged(routing));
    }

    /**
     * Carries no meeting id, so unlike onMuteUser below it reaches all adapters.
     */
    @Override
    public void onMuteCommand(int action, String type, boolean isAll) {
        each(null, a -> a.onMuteCommand(action, type, isAll));
    }

    @Override
    public void onError(String errorName, int errorCode) {
        each(null, a -> a.onError(errorName, errorCode));
    }

    @Override
    public void onEngineWarning(int warn, String msg) {
        each(null, a -> a.onEngineWarning(warn, msg));
    }

    @Override
    public void onEngineError(int error, String msg, boolean block) {
        each(null, a -> a.onEngineError(error, msg, block));
    }

    /**
     * From here on each callback passes its own meetingId to each, so only adapters of that
     * meeting are told; a null meetingId here would reach every adapter.
     */
    @Override
    public void updateMeetingConfig(String meetingId, String title, int privacy, int forward, int displayConnect) {
        each(meetingId, a -> a.updateMeetingConfig(meetingId, title, privacy, forward, displayConnect));
    }

    @Override
    public void sendMessage(String meetingId, CommentCtoModel model) {
        // Every matching adapter gets the same model object, so a change one adapter makes to it
        // is seen by those called after it.
        each(meetingId, a -> a.sendMessage(meetingId, model));
    }

    @Override
    public void updateUserStatus(String meetingId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int currentState) {
        each(meetingId, a -> a.updateUserStatus(meetingId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, currentState));
    }

    /**
     * Adapters of other meetings are not told, so ending one meeting leaves the listeners of
     * another untouched.
     */
    @Override
    public void destroyMeeting(String meetingId) {
        each(meetingId, a -> a.destroyMeeting(meetingId));
    }

    @Override
    public void onJoin(String meetingId, String userId, String uid) {
        each(meetingId, a -> a.onJoin(meetingId, userId, uid));
    }

    @Override
    public void onQuit(String meetingId, String userId, String uid) {
        each(meetingId, a -> a.onQuit(meetingId, userId, uid));
    }

    @Override
    public void updateTotal(String meetingId, int total) {
        each(meetingId, a -> a.updateTotal(meetingId, total));
    }

    @Override
    public void onMute(String meetingId, String hostId, boolean isCameraMuted, boolean isMikeMuted, boolean isAll) {
        each(meetingId, a -> a.onMute(meetingId, hostId, isCameraMuted, isMikeMuted, isAll));
    }

    @Override
    public void onKick(String meetingId, String hostId, String kickUserId) {
        each(meetingId, a -> a.onKick(meetingId, hostId, kickUserId));
    }

    @Override
    public void onBeKicked(String meetingId, String hostId) {
        each(meetingId, a -> a.onBeKicked(meetingId, hostId));
    }

    @Override
    public void changeHost(String meetingId, String hostId, String newHostId, int fromType) {
        each(meetingId, a -> a.changeHost(meetingId, hostId, newHostId, fromType));
    }

    @Override
    public void onShareScreen(String meetingId, String userId, String uid) {
        each(meetingId, a -> a.onShareScreen(meetingId, userId, uid));
    }

    @Override
    public void onQuitShareScreen(String meetingId, String userId, String shareScreenUid, String oldShareScreenUserId) {
        each(meetingId, a -> a.onQuitShareScreen(meetingId, userId, shareScreenUid, oldShareScreenUserId));
    }

    @Override
    public void onMainScreen(String meetingId, String userId, String uid, int cameraStatus) {
        each(meetingId, a -> a.onMainScreen(meetingId, userId, uid, cameraStatus));
    }

    @Override
    public void inviteConMike(String meetingId) {
        each(meetingId, a -> a.inviteConMike(meetingId));
    }

    @Override
    public void kickConMike(String meetingId) {
        each(meetingId, a -> a.kickConMike(meetingId));
    }

    @Override
    public void onApplyMike(String meetingId, String userId, String uid) {
        each(meetingId, a -> a.onApplyMike(meetingId, userId, uid));
    }

    @Override
    public void agreeApplyMike(String meetingId) {
        each(meetingId, a -> a.agreeApplyMike(meetingId));
    }

    @Override
    public void disagreeApplyMike(String meetingId) {
        each(meetingId, a -> a.disagreeApplyMike(meetingId));
    }

    @Override
    public void onCancelApplyMike(String meetingId, String userId, String uid) {
        each(meetingId, a -> a.onCancelApplyMike(meetingId, userId, uid));
    }

    @Override
    public void onFlipPage(String meetingId, String userId, String fileBizId, int position) {
        each(meetingId, a -> a.onFlipPage(meetingId, userId, fileBizId, position));
    }

    @Override
    public void onShareFile(String meetingId, String userId, String fileBizId, int position) {
        each(meetingId, a -> a.onShareFile(meetingId, userId, fileBizId, position));
    }

    @Override
    public void onConvertFile(String meetingId, String fileBizId, boolean isSuccess, String reason) {
        each(meetingId, a -> a.onConvertFile(meetingId, fileBizId, isSuccess, reason));
    }

    @Override
    public void onDeleteShareFile(String meetingId, String userId, String fileBizId, String oldShareFileUserId) {
        each(meetingId, a -> a.onDeleteShareFile(meetingId, userId, fileBizId, oldShareFileUserId));
    }

    @Override
    public void onQuitShareFile(String meetingId, String userId, String fileBizId, String oldShareFileUserId) {
        each(meetingId, a -> a.onQuitShareFile(meetingId, userId, fileBizId, oldShareFileUserId));
    }

    @Override
    public void onMuteUser(String meetingId, int action, boolean isAll) {
        each(meetingId, a -> a.onMuteUser(meetingId, action, isAll));
    }

    @Override
    public void onModeChange(String meetingId, int mode) {
        each(meetingId, a -> a.onModeChange(meetingId, mode));
    }
}
