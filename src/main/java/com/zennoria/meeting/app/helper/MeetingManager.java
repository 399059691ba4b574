/*
 * Holds the one meeting the app can be in and connects the media engine, the server requests and
 * the UI listeners. joinMeeting builds the engine, device controller, timer, push event handler,
 * call monitor and ongoing notification, and releaseMeeting tears them down and resets the shared
 * fields. After start(), the server is polled at the configured rate, and handleMeetingState
 * merges host, mode, screen-share, main-screen and mike-count changes, fetching the full
 * linked-user list when they drift. Push events reach MeetingEventHandler and update the same
 * fields. Every change to the linked-user list is posted to the main thread, and refreshStreams
 * then chooses the remote streams that get high or low quality.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.kdweibo.android.ui.notification.NotificationHelper;
import com.kdweibo.android.ui.notification.NotificationIds;
import com.kdweibo.android.ui.notification.NotifyChannelType;
import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.Me;
import com.galvonex.app.AppContext;
import com.galvonex.audio.AudioFocusHelper;
import com.galvonex.common.util.EnvUtils;
import com.galvonex.log.Logger;
import com.galvonex.meeting.common.audio.MeetingAudioHelper;
import com.galvonex.meeting.common.manager.MeetingListRefresher;
import com.galvonex.meeting.common.manager.MeetingRoomManager;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.TimerHelper;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingEventDispatcher;
import com.zennoria.meeting.app.control.MeetingPushChannel;
import com.zennoria.meeting.app.control.MeetingSdkManager;
import com.zennoria.meeting.app.floating.FloatingViewManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.unify.MeetingUnifyImpl;
import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.VideoFrame;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Singleton whose instance fields describe the current meeting; between meetings meetingModel and
 * deviceController are null, while meetingSdk is kept and reused.
 */
public class MeetingManager {
    private static final String TAG = "MeetingManager";

    private static MeetingManager instance;

    /**
     * Lazily creates the instance on first call, without locking, so the first call should come
     * from one thread.
     */
    public static MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    /**
     * Cleared by resetState, which joinMeeting and releaseMeeting both call, so listeners must be
     * added after joinMeeting and are dropped when the meeting ends.
     */
    private LifeCycleEventSet listeners = new LifeCycleEventSet();

    private MeetingCtoModel meetingModel;
    private MeetingEngine meetingSdk;
    private MeetingEventHandler eventHandler;
    private MeetingMediaController deviceController;
    /**
     * Users currently linked on the mike; every change to it is posted to the main thread, and
     * matching uses the model's equals.
     */
    private List<MeetingUserStatusModel> linkedUsers = new ArrayList<>();

    /**
     * Uid whose stream is the main screen; refreshStreams gives it the high stream in live
     * meetings.
     */
    private String mainScreenUid;
    // 全屏的uid
    private String fullScreenUid;
    /**
     * Uid of the active screen share; while non-empty it alone gets the high stream and every
     * other remote stream is set low.
     */
    private String shareScreenUid;

    private TimerHelper timerHelper;
    /**
     * Subscription for the polling interval set up by start(); cancelTimer disposes it.
     */
    private Disposable timerDisposable;

    /**
     * True when the server already ended the meeting or removed this user, so releaseMeeting sends
     * neither a destroy nor a quit request.
     */
    private boolean ending = false;
    /**
     * For a host, true means leave the meeting with logout and quitMeeting instead of destroying
     * it for everyone.
     */
    private boolean leaving = false;

    private CallAwareReconnector callMonitor = new CallAwareReconnector();

    /**
     * Number of consecutive polls in which the server's mike count differed from
     * linkedUsers.size(); at 2, handleMeetingState fetches the full list.
     */
    private int mikeChangeCount = 0;

    /**
     * Also clears the current-meeting entry that joinMeeting registered with MeetingRoomManager.
     */
    public void destroy() {
        releaseMeeting();
        MeetingRoomManager.getInstance().clearCurrentMeeting();
    }

    /**
     * Pushes the formatted elapsed time to listeners on start and on every tick.
     */
    private class TimerListener extends TimerHelper.Callback {

        private void notifyRecordTime(String timeText) {
            listeners.recordTime(timeText);
        }

        @Override
        public void onTick(long elapsedMs, String timeText) {
            super.onTick(elapsedMs, timeText);
            notifyRecordTime(timeText);
            // Runs on every tick, so the ongoing notification comes back within a tick if it was
            // removed.
            showNotificationIfNeeded();
        }

        @Override
        public void onStart(long elapsedMs, String timeText) {
            super.onStart(elapsedMs, timeText);
            notifyRecordTime(timeText);
        }
    }


    /**
     * Receives callbacks from callMonitor about rejoining the room and local phone calls.
     */
    private class ReJoinListener implements CallAwareReconnector.ReconnectListener {

        @Override
        public void onRejoined(ReJoinCtoModel model) {
            if (isNotReady()) {
                return;
            }
            // The rejoin reported a mike error, so the local mike link is dropped and the UI is
            // told to redraw its devices.
            if (model.isConMikeError()) {
                deviceController.leaveMeeting();
                listeners.onDeviceUpdated();
            }
            // 重新加入刷新主讲人和连麦成员数据

            fetchLinkedUsers();
            // Applies the state returned by the rejoin through the same path the polled state
            // uses.
            handleMeetingState(model.getMeetingState(), false);
        }

        @Override
        public void onRejoinFailed(NetworkException e) {
            listeners.onReJoinFail(e);
            // Leaving must be set before the release so that a host quits instead of destroying
            // the meeting.
            setLeaving(true);
            releaseMeeting();
        }

        @Override
        public void onLocalCallingChanged(boolean calling) {
            if (isNotReady()) {
                return;
            }
            // Entering a call mutes all remote audio and video and pauses local devices; leaving a
            // call only notifies here, and resumeAfterCall undoes the muting.
            if (calling) {
                meetingSdk.muteAllRemoteVideoStreams(true);
                meetingSdk.muteAllRemoteAudioStreams(true);
                deviceController.pause();
            }
            listeners.onLocalCallingChanged(calling);

        }
    }

    /**
     * Chooses the exit path from the role and the flags: host and not leaving calls leaveRoom,
     * then destroyMeeting unless ending, then refreshes the meeting list; host and leaving, or any
     * non-host, calls logout, then quitMeeting unless ending. Local teardown follows in every
     * case, even when no meeting is held.
     */
    private void releaseMeeting() {
        cancelTimer();
        if (meetingModel != null) {
            if (meetingModel.isHost()) {
                if (!leaving) {
                    if (meetingSdk != null) {
                        meetingSdk.leaveRoom(meetingModel.getSdk().getProviderRoomId());
                    }

                    if (!ending) {
                        MeetingRequest.destroyMeeting(meetingModel.getRoomId(), new RequestCallback<MeetingDestroyCtoModel>() {
                            @Override
                            protected void onSuccess(MeetingDestroyCtoModel o) {
                                super.onSuccess(o);
                                // When the destroy response carries a short-hand url, it is opened
                                // with its app id and title.
                                if (o != null && !TextUtils.isEmpty(o.getShortHandUrl())) {
                                    MeetingAudioHelper.getInstance().getShortHandHandler().openShortHand(AppContext.get(), o.getShortHandUrl(), o.getShortHandAppId(), o.getShortHandTitle());
                                }
                            }
                        });
                    }
                    // 主持人主动退出，则触发会议列表刷新
                    MeetingListRefresher.getInstance().refresh();
                } else {
                    if (meetingSdk != null) {
                        meetingSdk.logout(meetingModel.getSdk().getProviderRoomId());
                    }

                    if (!ending) {
                        MeetingRequest.quitMeeting(meetingModel.getRoomId(), new SimpleRequestCallback());
                    }

                }
            } else {
                if (meetingSdk != null) {
                    meetingSdk.logout(meetingModel.getSdk().getProviderRoomId());
                }
                if (!ending) {
                    MeetingRequest.quitMeeting(meetingModel.getRoomId(), new SimpleRequestCallback());
                }

            }
        }
        // Teardown order matters: the event handler is unregistered before resetState nulls
        // deviceController, since the handler methods dereference deviceController without a
        // readiness check.
        stopMeetingService();
        AudioFocusHelper.getInstance().release();
        clearEventHandler();
        callMonitor.release();
        // Listeners are cleared here, so callers that want to notify them, like destroyMeeting and
        // onBeKicked, must do so before calling releaseMeeting.
        resetState();
        // 结束和离开需要再清一次
        if (meetingSdk != null) {
            meetingSdk.logout("");
            // Leaves the kept engine logged out with client role 2, the value getAudienceRoleType
            // returns for an audience.
            meetingSdk.setClientRole(2);
        }
        // Still works after resetState, because it only needs meetingSdk, which resetState does
        // not clear.
        disableSdkFeatures();
        NotificationHelper.getInstance().cancel(NotificationIds.MEETING);

        FloatingViewManager.getInstance().dismiss();
    }

    /**
     * Clears per-meeting state except meetingSdk, eventHandler, callMonitor and the polling
     * subscription; linkedUsers is cleared on the main thread, so when called from another thread
     * the list may keep old entries until that task runs.
     */
    private void resetState() {
        listeners.clear();
        meetingModel = null;
        deviceController = null;
        mainScreenUid = null;
        fullScreenUid = null;
        shareScreenUid = null;
        ending = false;
        leaving = false;
        mikeChangeCount = 0;
        if (timerHelper != null) {
            timerHelper.stop();
            timerHelper = null;
        }
        streamsByUid.clear();
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                linkedUsers.clear();
            }
        });
    }

    private void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * One polling step: it cancels polling if the meeting is gone, keeps the meeting service
     * started, and skips the request during a phone call. Mic and camera state are sent as 1 when
     * on and 0 when off.
     */
    private void pollMeetingState() {
        if (meetingModel == null || deviceController == null) {
            cancelTimer();
            return;
        }
        startMeetingService();
        if (callMonitor.isCalling()) {
            return;
        }
        // Captured so the response can be checked against the room that is current when it
        // arrives.
        final String roomId = meetingModel.getRoomId();
        MeetingRequest.queryMeetingState(roomId, meetingModel.getUserInfo().getUid(),
                deviceController.isMicOn() ? 1 : 0,
                deviceController.isCameraOn() ? 1 : 0,
                new RequestCallback<MeetingStateBean>(true) {

                    @Override
                    protected void onSuccess(MeetingStateBean o) {
                        super.onSuccess(o);
                        // A poll answered after its meeting was left belongs to no current meeting.
                        if (roomId.equals(getRoomId())) {
                            handleMeetingState(o, true);
                        }
                    }

                    @Override
                    public boolean onError(NetworkException error) {
                        super.onError(error);
                        //普通网络差的时候提示，假如是服务器的问题就不显示
                        if (!(error instanceof ServerException)) {
                            listeners.onPoorNetwork();
                        }
                        return true;
                    }
                });
    }

    // 清除屏幕分享
    private void clearScreenShare() {
        Logger.d(TAG, "checkAndCleanScreen: ");
        if (!TextUtils.isEmpty(shareScreenUid)) {
            runOnMainThread(new Consumer<String>() {
                @Override
                public void accept(String o) throws Exception {
                    muteScreenUid(shareScreenUid);
                    shareScreenUid = null;
                    refreshStreams();
                }
            });
        }
    }

    /**
     * Sets the previous sharer to low quality, mutes its video and closes its view on the engine.
     */
    private void muteScreenUid(String uid) {
        Logger.d(TAG, "muteOldScreenUid: " + uid);
        meetingSdk.setRemoteVideoStreamType(uid, VideoStreamType.LOW);
        meetingSdk.muteRemoteVideoStream(true, uid);
        getInstance().getSdk().closeView(null, uid, true);
    }

    /**
     * Requires meetingModel to be set. On success the drift counter restarts at zero, the list is
     * applied through refreshLinkedUser on the main thread, and listeners get the server list
     * directly.
     */
    private void fetchLinkedUsers() {
        MeetingRequest.queryConMikeList(meetingModel.getRoomId(), new RequestCallback<MeetingUserStatusListModel>(true) {
            @Override
            protected void onSuccess(MeetingUserStatusListModel o) {
                super.onSuccess(o);
                mikeChangeCount = 0;
                refreshLinkedUser(o);
                listeners.onConMikeChanged(o.getList());
            }
        });
    }

    /**
     * Decides the remote stream quality and never touches the local user. In audio meetings
     * nothing changes. With a share active, every linked, main and full-screen uid goes low and
     * the sharer goes high. Otherwise the highlighted uid is mainScreenUid for live meetings and
     * fullScreenUid for video meetings. Example: a video meeting with full screen b and users a, b
     * and c sets a and c low and b high.
     */
    private void refreshStreams() {
        Logger.d(TAG, "refreshHighLowStream: " + Thread.currentThread().getName());
        if (isNotReady()) {
            return;
        }

        if (isAudioMeeting()) {
            return;
        }
        Logger.d(TAG, "refreshHighLowStream: " + linkedUsers.size());
        String hightUid = null;
        if (TextUtils.isEmpty(shareScreenUid)) {
            if (meetingModel.isLiveMeeting()) {
                Logger.d(TAG, "refreshHighLowStream: 直播会议 主屏 " + mainScreenUid);
                hightUid = mainScreenUid;
            } else if (meetingModel.isVideoMeeting()) {
                Logger.d(TAG, "refreshHighLowStream: 视频会议 全屏 " + fullScreenUid);
                hightUid = fullScreenUid;
            }

            if (!TextUtils.isEmpty(hightUid)) {
                for (MeetingUserStatusModel user : linkedUsers) {
                    if (!TextUtils.equals(hightUid, user.getUid())) {
                        Logger.d(TAG, "refreshHighLowStream: 小屏低分辨率" + user.getUserId() + "|" + user.getUid());
                        updateStreamQuality(user.getUid(), VideoStreamType.LOW);
                    }
                }
                if (!TextUtils.isEmpty(hightUid) && !isSelf(hightUid)) {
                    Logger.d(TAG, "refreshHighLowStream: 高分辨率" + hightUid);
                    meetingSdk.setRemoteVideoStreamType(hightUid, VideoStreamType.HIGH);
                }
            } else {
                // With nothing highlighted, up to four linked users all get high streams; from
                // five users on, every one gets a low stream.
                if (linkedUsers.size() <= 4) {
                    Logger.d(TAG, "refreshHighLowStream: <=4");
                    for (MeetingUserStatusModel user : linkedUsers) {
                        Logger.d(TAG, "refreshHighLowStream: high " + user.getUserId() + "|" + user.getUid());
                        updateStreamQuality(user.getUid(), VideoStreamType.HIGH);

                    }
                } else {
                    Logger.d(TAG, "refreshHighLowStream: >4");
                    for (MeetingUserStatusModel user : linkedUsers) {
                        updateStreamQuality(user.getUid(), VideoStreamType.LOW);
                    }
                }
            }
        } else {
            Logger.d(TAG, "refreshHighLowStream: screen");
            for (MeetingUserStatusModel user : linkedUsers) {
                updateStreamQuality(user.getUid(), VideoStreamType.LOW);
            }
            updateStreamQuality(mainScreenUid, VideoStreamType.LOW);
            updateStreamQuality(fullScreenUid, VideoStreamType.LOW);
            updateStreamQuality(shareScreenUid, VideoStreamType.HIGH);
        }

    }

    /**
     * True only in host mode with a non-empty uid that is the current user or when this user is
     * host. Callers pass the old host id from updateHost, which is null when the host did not
     * change, so an unchanged host yields false.
     */
    private boolean canControlMike(String currentHostUid) {
        if (TextUtils.isEmpty(currentHostUid)) {
            return false;
        }
        if (!meetingModel.isHostMode()) {
            return false;
        }

        return Me.get().isCurrentMe(currentHostUid) || meetingModel.isHost();
    }

    /**
     * Ignores an empty uid or the uid already sharing. On the main thread it mutes any previous
     * sharer, stores the new uid, runs refreshStreams so the new sharer gets the high stream, and
     * only then unmutes its video.
     */
    private void addScreenUid(String uid) {
        Logger.d(TAG, "addNewScreenUid: ");
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, shareScreenUid)) {
            Logger.d(TAG, "addNewScreenUid: equal or empty");
            return;
        }

        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                Logger.d(TAG, "addNewScreenUid: " + uid + " | old= " + shareScreenUid);
                if (!TextUtils.isEmpty(shareScreenUid)) {
                    muteScreenUid(shareScreenUid);
                }
                shareScreenUid = uid;
                // 刷新流数据
                refreshStreams();
                meetingSdk.muteRemoteVideoStream(false, uid);
            }
        });
    }

    /**
     * Skips an absent engine, the local user and empty uids, so callers can pass fields that may
     * be null.
     */
    private void updateStreamQuality(String uid, VideoStreamType type) {
        if (meetingSdk == null) {
            return;
        }
        if (isSelf(uid)) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        meetingSdk.setRemoteVideoStreamType(uid, type);
    }


    /**
     * The synchronized keyword only covers the posting; the list work runs on the main thread. A
     * connect for a known user replaces the entry without refreshing streams, since the set of
     * uids is unchanged; a new user is added and streams are refreshed. A disconnect for an
     * unknown user returns before any muting or notification.
     */
    private synchronized void updateLinkedUser(final String userId, final String uid, final boolean isCon, final int cameraStatus, final int mikeStatus) {
        Logger.d(TAG, "updateLinkedUser: " + Thread.currentThread().getName());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                Logger.d(TAG, "updateLinkedUser: " + userId + "|" + uid + "|" + isCon + "|" + cameraStatus + "|" + mikeStatus);
                MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, uid, cameraStatus, mikeStatus);
                if (isCon) {
                    int index = linkedUsers.indexOf(model);
                    if (index >= 0) {
                        linkedUsers.set(index, model);
                    } else {
                        linkedUsers.add(model);
                        refreshStreams();
                    }

                } else {
                    if (!linkedUsers.remove(model)) {
                        return;
                    }
                    refreshStreams();
                }
                Logger.d(TAG, "updateLinkedUser: " + uid + " | cameraStatus = " + cameraStatus + " | mikeStatus = " + mikeStatus + " | isCon = " + isCon);
                // Video is muted when the user is not linked or the camera is 0, and audio when
                // not linked or the mike is 0; for example linked with camera 1 and mike 0 plays
                // video and mutes audio.
                meetingSdk.muteRemoteVideoStream(!isCon || cameraStatus == 0, uid);
                meetingSdk.muteRemoteAudioStream(!isCon || mikeStatus == 0, uid);
                // Listeners get a copy, so later changes to linkedUsers do not show through it.
                listeners.onConMikeChanged(new ArrayList<>(linkedUsers));
            }
        });
    }

    /**
     * On the main thread the consumer runs at once and any exception is logged and dropped; from
     * other threads it is posted through the Rx main scheduler. The emitted empty string carries
     * no data.
     */
    @SuppressLint("CheckResult")
    private void runOnMainThread(final Consumer<String> observer) {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        if (mainThread) {
            Logger.d(TAG, "switchToThread: from main to main");
            try {
                observer.accept("");
                Logger.d(TAG, "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, "switchToThread: from main to main error,and error is " + e.getMessage());
                return;
            }
        }
        Logger.d(TAG, "switchToThread: form " + Thread.currentThread().getName() + " to main");
        Observable
                .just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Exceptions are logged and ignored, so a failed start does not interrupt the meeting flow;
     * pollMeetingState and resumeMeeting call this again.
     */
    private void startMeetingService() {
        try {
            Intent service = new Intent(AppContext.get(), MeetingService.class);
            AppContext.get().startService(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopMeetingService() {
        try {
            Intent service = new Intent(AppContext.get(), MeetingService.class);
            AppContext.get().stopService(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes any earlier handler first, so only one handler and push channel are active, then
     * opens the push channel for this room and user id.
     */
    private void registerEventHandler() {
        clearEventHandler();

        eventHandler = new MeetingEventHandler(meetingModel.getRoomId());
        MeetingEventDispatcher.getInstance().register(eventHandler);
        MeetingPushChannel.getInstance().open(meetingModel.getRoomId(), meetingModel.getUserInfo().getUserId());
    }

    /**
     * On API 23 and above, it posts only when no active notification has the meeting id; below
     * that the check is unavailable, contains stays false and the notification is posted again on
     * every tick.
     */
    private void showNotificationIfNeeded() {
        if (isNotReady()) {
            return;
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean contains = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = mNotifyMgr.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                if (statusBarNotification.getId() == NotificationIds.MEETING) {
                    contains = true;
                    break;
                }
            }
        }
        if (!contains) {
            showNotification();
        }
    }


    /**
     * Builds an ongoing, non-cancelable, high-priority notification whose immutable pending intent
     * (request code 1) resumes MeetingActivity.
     */
    private void showNotification() {
        if (meetingModel == null) {
            return;
        }
        String content = ObjectUtils.formatString(R.string.meeting_notification_format_title, meetingModel.getTitle());
        Context context = AppContext.get();
        NotifyChannelType channel = NotifyChannelType.MEETING_ING;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                MeetingActivity.createResumeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(context, channel);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon))
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(content)
                .setContentText(ObjectUtils.getString(R.string.meeting_notification_text))
                .setTicker(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationHelper.getInstance().show(channel, NotificationIds.MEETING, builder.build());
    }


    /**
     * Returns the previous host id only when the host changed, otherwise null. Example: host u1
     * becoming u2 stores u2, sets the controller reconnecting when isMyHostMode holds, notifies
     * listeners and returns u1.
     */
    private String updateHost(String hostUid, boolean followMe, int reason) {
        if (isNotReady()) {
            return null;
        }
        if (!TextUtils.equals(meetingModel.getHostUserId(), hostUid)) {
            String oldHostId = meetingModel.getHostUserId();
            meetingModel.setHostUserId(hostUid);
            if (meetingModel.isMyHostMode()) {
                deviceController.setReconnecting(true);
            }
            listeners.hostChanged(oldHostId, hostUid, followMe, reason);
            return oldHostId;
        }
        return null;
    }

    /**
     * Also closes the push channel, but only when a handler is registered.
     */
    private void clearEventHandler() {
        if (eventHandler != null) {
            MeetingEventDispatcher.getInstance().unregister(eventHandler);
            MeetingPushChannel.getInstance().close();
            eventHandler = null;
        }
    }

    /**
     * Returns true only when the mode changed. Entering host mode sets the controller reconnecting
     * if this user is host; leaving host mode clears reconnecting and resets the last toggle time.
     */
    private boolean updateMode(int newMode) {
        if (isNotReady()) {
            return false;
        }
        if (meetingModel.getMode() != newMode) {
            meetingModel.setMode(newMode);
            if (meetingModel.isHostMode()) {
                if (meetingModel.isHost()) {
                    deviceController.setReconnecting(true);
                }
            } else {
                deviceController.setReconnecting(false);
                deviceController.resetLastToggleTime();
            }
            listeners.onModeChanged(newMode);
            return true;
        }
        return false;
    }

    /**
     * Latest video frame per uid, filled by onVideoFrame and cleared in resetState.
     */
    private Map<String, VideoFrame> streamsByUid = new HashMap<>();

    public VideoFrame getStreamInfo(String id) {
        return streamsByUid.get(id);
    }

    /**
     * Push events for the room passed to the superclass; each override calls super first and then
     * updates the manager's state.
     */
    private class MeetingEventHandler extends MeetingEventAdapter {
        private MeetingEventHandler(String roomId) {
            super(roomId);
        }

        /**
         * Acts only when the locked state differs from the new value: locked false and open true
         * sets it to true and notifies; locked true and open true does nothing.
         */
        private void updateAudioRoute(boolean open) {
            if (deviceController.isLocked() ^ open) {
                deviceController.setLocked(open);
                listeners.audioRouteChanged(open);
            }
        }

        @Override
        public void destroyMeeting(String roomId) {
            super.destroyMeeting(roomId);
            // Ending is set first so releaseMeeting sends no destroy or quit request, and
            // listeners hear onDestroy before the release clears them.
            setEnding(true);
            listeners.onDestroy();
            releaseMeeting();

        }

        @Override
        public void inviteConMike(String roomId) {
            super.inviteConMike(roomId);
            // An invitation is ignored while already linked; isAuthentic true marks a host
            // invitation, while agreeApplyMike passes false for an approved request.
            if (deviceController.isConnected()) {
                return;
            }
            boolean isForeground = deviceController.handleForeground(true);
            boolean isAuthentic = true;
            listeners.onApplyChanged(true, isAuthentic, isForeground);
        }

        @Override
        public void kickConMike(String roomId) {
            super.kickConMike(roomId);
            if (deviceController.isConnected()) {
                deviceController.leaveMeeting();
                listeners.onApplyChanged(false, true, false);
            }
        }

        @Override
        public void agreeApplyMike(String roomId) {
            super.agreeApplyMike(roomId);
            if (deviceController.isConnected()) {
                return;
            }
            boolean isForeground = deviceController.handleForeground(true);
            listeners.onApplyChanged(true, false, isForeground);

        }

        @Override
        public void disagreeApplyMike(String roomId) {
            super.disagreeApplyMike(roomId);
            if (deviceController.isConnected()) {
                return;
            }
            deviceController.handleForeground(false);
            listeners.onApplyChanged(false, false, false);
        }

        @Override
        public void onVideoFrame(VideoFrame videoFrame) {
            super.onVideoFrame(videoFrame);
            streamsByUid.put(videoFrame.getUid(), videoFrame);
        }

        /**
         * Events with a conMikeStatus that fails the validity check are ignored.
         */
        @Override
        public void updateUserStatus(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int currentState) {
            super.updateUserStatus(roomId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, currentState);
            if (MeetingUserStatusModel.isValidConMikeStatus(conMikeStatus)) {
                updateLinkedUser(userId, uid, MeetingUserStatusModel.isConMike(conMikeStatus), cameraStatus, mikeStatus);
            }
        }

        @Override
        public void onMute(String roomId, String hostId, boolean camera, boolean mic, boolean isAll) {
            super.onMute(roomId, hostId, camera, mic, isAll);
            // Only devices that are currently on are closed, so listeners hear of a mute only when
            // something actually changed.
            if (mic) {
                if (deviceController.isMicOn()) {
                    deviceController.closeMic();
                    listeners.muteMike(true, hostId, isAll);

                }
            }
            if (camera) {
                if (deviceController.isCameraOn()) {
                    deviceController.closeCamera();
                    listeners.muteCamera(true, hostId);
                }
            }
        }

        @Override
        public void onModeChange(String roomId, int newMode) {
            super.onModeChange(roomId, newMode);
            // Goes through setMode, so a real mode change also fetches the linked-user list.
            setMode(newMode);
        }

        @Override
        public void onQuit(String roomId, String userId, String uid) {
            super.onQuit(roomId, userId, uid);
            // A quit is treated as a disconnect with camera and mike at 0.
            updateLinkedUser(userId, uid, false, 0, 0);
        }


        @Override
        public void onShareScreen(String roomId, String userId, String uid) {
            super.onShareScreen(roomId, userId, uid);
            Logger.d(TAG, "onShareScreen: " + uid);
            addScreenUid(uid);
            // A remote screen share clears the local sharing flag on the controller.
            deviceController.setScreenSharing(false);
        }

        @Override
        public void onQuitShareScreen(String roomId, String userId, String shareScreenUid, String oldShareScreenUserId) {
            super.onQuitShareScreen(roomId, userId, shareScreenUid, oldShareScreenUserId);
            Logger.d(TAG, "onShareScreenQuit: ");

            // Clears whatever share is stored, whatever uid the event carries.
            clearScreenShare();
        }


        @Override
        public void onBeKicked(String roomId, String hostId) {
            super.onBeKicked(roomId, hostId);
            setEnding(true);
            listeners.kickByHost(hostId);
            releaseMeeting();

        }

        @Override
        public void changeHost(String roomId, String hostId, String newHostId, int fromType) {
            super.changeHost(roomId, hostId, newHostId, fromType);
            onHostChanged(newHostId, true, fromType);
        }

        @Override
        public void onShareFile(String roomId, String userId, String fileBizId, int position) {
            super.onShareFile(roomId, userId, fileBizId, position);
            Logger.d(TAG, "onShareFile: ");

            // A file share replaces any screen share, and the local sharing flag is set only when
            // the sharer is this user.
            clearScreenShare();
            deviceController.setScreenSharing(isSelfUser(userId));
        }


        @Override
        public void onQuitShareFile(String roomId, String userId, String fileBizId, String oldShareFileUserId) {
            super.onQuitShareFile(roomId, userId, fileBizId, oldShareFileUserId);
            deviceController.setScreenSharing(false);
        }

        @Override
        public void onMainScreen(String roomId, String userId, String uid, int cameraStatus) {
            super.onMainScreen(roomId, userId, uid, cameraStatus);
            updateMainUid(uid);
        }

        @Override
        public void updateMeetingConfig(String roomId, String title, int privacy, int forward, int displayConnect) {
            super.updateMeetingConfig(roomId, title, privacy, forward, displayConnect);
            updateTitle(title);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);

            Logger.d(TAG, "onAudioRouteChanged: " + routing);
            // Routing codes 0, 2 and 5 map to open and every other code maps to closed.
            boolean open = routing == 0
                    || routing == 2
                    || routing == 5;
            updateAudioRoute(open);
        }
    }

    /**
     * Matches either the engine's local uid or the meeting uid. Returns false when not ready.
     */
    public boolean isSelf(String id) {
        if (isNotReady()) {
            return false;
        }

        boolean byLocalUid = TextUtils.equals(meetingSdk.getLocalUid(), id);
        if (byLocalUid) {
            return true;
        }

        boolean byUid = TextUtils.equals(meetingModel.getUserInfo().getUid(), id);
        return byUid;
    }

    /**
     * For the local user, returns the engine's local uid instead of the given id.
     */
    public String resolveSelfUid(String uid) {
        if (isSelf(uid)) {
            return meetingSdk != null ? meetingSdk.getLocalUid() : uid;
        } else {
            return uid;
        }
    }

    /**
     * Also true when no meeting is ready, because isSelf returns false then.
     */
    public boolean isOther(String id) {
        return !isSelf(id);
    }

    /**
     * Has no readiness check, so meetingModel must be set.
     */
    public void updateTitle(String newTitle) {
        meetingModel.setTitle(newTitle);
        listeners.onTitleChanged(newTitle);
    }

    /**
     * The uid is stored at once on the calling thread; stream refresh and unmuting of the new main
     * uid's audio and video run on the main thread, skipped when it is the local user.
     */
    public void updateMainUid(String newMainUid) {
        Logger.d(TAG, "updateMainUid: ");
        if (TextUtils.isEmpty(newMainUid) || TextUtils.equals(newMainUid, mainScreenUid)) {
            Logger.d(TAG, "updateMainUid: equal or empty");
            return;
        }
        mainScreenUid = newMainUid;
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                Logger.d(TAG, "updateMainUid: " + newMainUid + " | old= " + mainScreenUid);
                refreshStreams();
                if (!isSelf(mainScreenUid)) {
                    meetingSdk.muteRemoteVideoStream(false, newMainUid);
                    meetingSdk.muteRemoteAudioStream(false, newMainUid);
                }
            }
        });
    }

    /**
     * Shows the stream of a user on the mike full screen (the user's uid among the linked users).
     */
    public void selectUser(String userId) {
        for (MeetingUserStatusModel user : getLinkedUsers()) {
            if (TextUtils.equals(userId, user.getUserId())) {
                updateFullUid(user.getUid());
                return;
            }
        }
    }

    /**
     * An empty value clears full screen; both empty or both equal is a no-op. Example: moving from
     * b to null refreshes with nothing highlighted, so four or fewer users all get high streams.
     */
    public void updateFullUid(String newFullUid) {
        Logger.d(TAG, "updateFullUid: ");
        if (TextUtils.isEmpty(newFullUid) && TextUtils.isEmpty(fullScreenUid)) {
            Logger.d(TAG, "updateFullUid: two is empty");
            return;
        }

        if (TextUtils.equals(newFullUid, fullScreenUid)) {
            Logger.d(TAG, "updateFullUid: equal uid");
            return;
        }

        Logger.d(TAG, "updateFullUid: from " + fullScreenUid + " to " + newFullUid);
        fullScreenUid = newFullUid;
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                refreshStreams();
            }
        });
    }

    /**
     * Joining the room already held returns the current model with no setup. Otherwise state is
     * reset and rebuilt. The engine mutes all remote streams by default, and they are opened one
     * at a time by the user, main and share updates. Polling is not started here; start() does
     * that.
     */
    public MeetingCtoModel joinMeeting(MeetingCtoModel model) {
        if (meetingModel != null && TextUtils.equals(meetingModel.getRoomId(), model.getRoomId()) && meetingSdk != null) {
            return meetingModel;
        }
        resetState();
        //添加音频焦点
        AudioFocusHelper.getInstance().requestFocus();
        this.meetingModel = model;
        meetingSdk = MeetingSdkManager.getInstance().createEngine(
                meetingModel.getSdk().getProviderType(),
                new EngineConfig(AppContext.get(), meetingModel.getSdk().getAppId(), EnvUtils.getEnv()),
                meetingModel.getMeetingType());
        meetingSdk.setDefaultMuteAllRemoteAudioStreams(true);
        meetingSdk.setDefaultMuteAllRemoteVideoStreams(true);
        meetingSdk.setDefaultAudioRouteToSpeakerphone(true);
        deviceController = new MeetingMediaController(meetingModel.getRoomId(),
                meetingModel.getUserInfo().getUid(), meetingSdk, meetingModel);
        deviceController.forceSpeakerphoneOn(true);


        if (meetingModel.isMyHostMode()) {
            deviceController.setReconnecting(true);
        }

        timerHelper = new TimerHelper();
        timerHelper.setCallback(new TimerListener());
        // The timer starts at the time already elapsed; a meeting created 90,000 ms ago starts at
        // 90,000 ms.
        timerHelper.start(System.currentTimeMillis() - meetingModel.getLocalCreateTime());
        registerEventHandler();

        MeetingRoomManager.getInstance().setCurrentMeeting(new MeetingUnifyImpl());
        startMeetingService();
        showNotification();
        callMonitor.start(meetingModel.getRoomId(), deviceController, new ReJoinListener());
        return meetingModel;
    }

    /**
     * An ended meeting is released at once. Otherwise host and mode are merged, the share and main
     * uids are applied for non-audio meetings, and the linked-user list is fetched when the mode
     * changed, the mike check passes, or the mike count drifted.
     */
    public void handleMeetingState(MeetingStateBean model, boolean sdkPrivate) {
        if (isNotReady()) {
            return;
        }
        if (model.isEnd()) {
            setEnding(true);
            listeners.onDestroy();
            releaseMeeting();
            return;
        }

        boolean forceRefresh = false;

        String oldHostUid = updateHost(model.getHostId(), false, 0);

        if (updateMode(model.getMode()) || canControlMike(oldHostUid)) {
            forceRefresh = true;
        }

        if (!meetingModel.isAudioMeeting()) {
            if (!TextUtils.isEmpty(model.getShareScreenUserId()) && !TextUtils.isEmpty(model.getShareScreenUid())) {
                Logger.d(TAG, "parseMeetingState: update screen uid");
                addScreenUid(model.getShareScreenUid());
            } else {
                Logger.d(TAG, "parseMeetingState: mute screen uid");
                clearScreenShare();
            }

            if (meetingModel.isLiveMeeting()) {
                updateMainUid(model.getMainScreenUid());
            }
        }


        // Drift needs two polls in a row: with 3 local users and a server count of 4 twice, the
        // counter reaches 2 and triggers a fetch. A negative count or a match resets it.
        if (model.getMikeCount() >= 0 && linkedUsers.size() != model.getMikeCount()) {
            mikeChangeCount += 1;
        } else {
            mikeChangeCount = 0;
        }

        if (forceRefresh || mikeChangeCount >= 2) {
            listeners.onMeetingStateUpdate(model, true);
            fetchLinkedUsers();
        } else {
            listeners.onMeetingStateUpdate(model, false);
        }
    }


    /**
     * The list is copied on the calling thread. On the main thread, users who left are muted, the
     * old sharer is muted if the share changed, the list and the share and main uids are replaced
     * from the server, streams are refreshed, and each remote user is muted by its audio and video
     * flags.
     */
    public void refreshLinkedUser(MeetingUserStatusListModel model) {
        Logger.d(TAG, "refreshLinkedUser: " + Thread.currentThread().getName());
        final List<MeetingUserStatusModel> newList = new ArrayList<>(model.getList());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                Logger.d(TAG, "refreshLinkedUser: ");
                List<MeetingUserStatusModel> removedUsers = new ArrayList<>(linkedUsers);
                removedUsers.removeAll(newList);

                for (MeetingUserStatusModel item : removedUsers) {
                    Logger.d(TAG, "refreshLinkedUser: mute old data " + item.getUid());
                    meetingSdk.muteRemoteAudioStream(true, item.getUid());
                    meetingSdk.muteRemoteVideoStream(true, item.getUid());
                }

                if (shareScreenUid != null) {
                    if (!TextUtils.equals(model.getShareScreenUid(), shareScreenUid)) {
                        meetingSdk.muteRemoteVideoStream(true, shareScreenUid);
                    }
                }


                linkedUsers.clear();
                linkedUsers.addAll(newList);
                shareScreenUid = model.getShareScreenUid();
                mainScreenUid = model.getMainScreenUid();

                refreshStreams();

                if (!TextUtils.isEmpty(shareScreenUid) ) {
                    meetingSdk.muteRemoteVideoStream(false, shareScreenUid);
                }


                boolean containsSelf = false;
                for (MeetingUserStatusModel linkedUser : linkedUsers) {
                    if (!isSelf(linkedUser.getUid())) {
                        Logger.d(TAG, "refreshLinkedUser: mute new data " + linkedUser.getUid() + "|" + linkedUser.isHadVideo() + "|" + linkedUser.isHadAudio());
                        meetingSdk.muteRemoteVideoStream(!linkedUser.isHadVideo(), linkedUser.getUid());
                        meetingSdk.muteRemoteAudioStream(!linkedUser.isHadAudio(), linkedUser.getUid());
                    } else {
                        containsSelf = true;
                    }
                }

                // If the server lists this user but the controller is not linked in host mode,
                // reconnecting is set; if it does not list this user, the local mike link is
                // dropped.
                if (containsSelf) {
                    if (meetingModel.isHostMode() && !deviceController.isConnected()) {
                        deviceController.setReconnecting(true);
                        listeners.onDeviceUpdated();
                    }
                } else {
                    resetConMike();
                }
            }
        });
    }

    /**
     * Must follow joinMeeting, because joinMeeting's resetState clears the listeners.
     */
    public void addListener(LifeCycleListener listener) {
        listeners.add(listener);
    }

    /**
     * Fetches the linked users only when canControlMike holds for the previous host.
     */
    public void onHostChanged(String hostId, boolean followMe, int type) {
        String oldHostId = updateHost(hostId, followMe, type);
        boolean forceRefresh = canControlMike(oldHostId);
        if (forceRefresh) {
            fetchLinkedUsers();
        }
    }

    public MeetingEngine getSdk() {
        return meetingSdk;
    }

    /**
     * Prefers the meeting uid, then the engine's local uid, and falls back to "0".
     */
    public String getSelfUid() {
        if (meetingModel != null) {
            return meetingModel.getUserInfo().getUid();
        } else if (meetingSdk != null) {
            return meetingSdk.getLocalUid();
        }
        return "0";
    }

    /**
     * Returns 1 only for provider type 1 in a meeting that is not live; otherwise 2, including
     * when no meeting is held.
     */
    public int getAudienceRoleType() {
        if (meetingModel != null && meetingModel.getSdk().getProviderType() == 1 && !meetingModel.isLiveMeeting()) {
            Logger.d(TAG, "getAudienceRoleType: ROLE_TYPE_MASTER");
            return 1;
        }
        Logger.d(TAG, "getAudienceRoleType: ROLE_TYPE_AUDIENCE");
        return 2;
    }

    /**
     * With both flags set, every role takes the logout path and no destroy or quit request is
     * sent.
     */
    public void forceDestroy() {
        setLeaving(true)
                .setEnding(true)
                .destroy();
    }

    /**
     * Turns off and mutes local audio and video on the engine.
     */
    public void disableSdkFeatures() {
        if (meetingSdk == null) {
            return;
        }
        meetingSdk.enableLocalAudio(false);
        meetingSdk.enableLocalVideo(false);
        meetingSdk.muteLocalAudioStream(true);
        meetingSdk.muteLocalVideoStream(true);
    }


    public void notifyDeviceUpdated() {
        listeners.onDeviceUpdated();
    }

    public void notifyFinishByTransfer() {
        listeners.onFinishByTransfer();
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    public MeetingMediaController getDeviceController() {
        return deviceController;
    }

    /**
     * Delegates to callMonitor.isInCall and returns false when no meeting is ready.
     */
    public boolean isLocalCalling() {
        if (isNotReady()) {
            return false;
        }
        return callMonitor.isInCall();
    }

    public String getFullUid() {
        return fullScreenUid;
    }

    /**
     * Drops the local mike link only when the controller is linked, and then tells listeners to
     * redraw devices.
     */
    public void resetConMike() {
        if (isNotReady()) {
            return;
        }
        if (deviceController.isConnected()) {
            deviceController.leaveMeeting();
            listeners.onDeviceUpdated();
        }


    }

    /**
     * Empty between meetings, since resetState clears the timer.
     */
    public String getDurationText() {
        return timerHelper == null ? "" : timerHelper.getTimeText();
    }

    /**
     * Mutes only remote video; audio keeps playing.
     */
    public void pauseRemoteVideo() {
        if (isNotReady()) {
            return;
        }
        if (meetingSdk != null) {
            meetingSdk.muteAllRemoteVideoStreams(true);
        }

    }


    /**
     * 恢复
     */
    public void resumeMeeting() {
        if (isNotReady()) {
            return;
        }
        if (!callMonitor.isCalling()) {
            meetingSdk.muteAllRemoteVideoStreams(false);
            deviceController.resume();
        }
        startMeetingService();
    }


    /**
     * Undoes the remote audio and video muting applied when the call began and resumes local
     * devices.
     */
    public void resumeAfterCall() {
        if (isNotReady()) {
            return;
        }
        callMonitor.onNetworkRecovered();
        meetingSdk.muteAllRemoteAudioStreams(false);
        meetingSdk.muteAllRemoteVideoStreams(false);
        deviceController.resume();
    }

    /**
     * Most public methods return early or give a default when this is true.
     */
    public boolean isNotReady() {
        return meetingModel == null || deviceController == null || meetingSdk == null;
    }

    /**
     * Returns the live list, so it should be read on the main thread, where it is changed.
     */
    public List<MeetingUserStatusModel> getLinkedUsers() {
        return linkedUsers;
    }

    public void removeListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }


    /**
     * Has no readiness check, so meetingModel must be set.
     */
    public void onHostChangedBySelf(String hostId, String oldHostId) {
        if (meetingModel.isHostMode()) {
            resetConMike();
        }
        listeners.onHostChangedByMySelf(hostId, oldHostId);
        onHostChanged(hostId, false, 0);
    }

    /**
     * Returns an empty string rather than null between meetings.
     */
    public String getHostUserId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getHostUserId();
    }

    public String getMyUserId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getUserInfo().getUserId();
    }

    public String getRoomId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getRoomId();
    }

    /**
     * Has no readiness check and fails without a meeting.
     */
    public long getTimeDelay() {
        return meetingModel.getTimeDelay();
    }

    public boolean isAudioMeeting() {
        if (isNotReady()) {
            return false;
        }
        return meetingModel.isAudioMeeting();
    }

    public boolean isCalling() {
        if (isNotReady()) {
            return false;
        }
        return callMonitor.isCalling();
    }

    /**
     * Compares the host id with the current user through the Me check, while the overload compares
     * it with the given id.
     */
    public boolean isHost() {
        if (isNotReady()) {
            return false;
        }
        return Me.get().isCurrentMe(meetingModel.getHostUserId());
    }

    public boolean isHost(String userId) {
        if (isNotReady()) {
            return false;
        }
        return TextUtils.equals(userId, meetingModel.getHostUserId());
    }

    /**
     * userId: Me的userId 或者 会议userInfo的userId
     */
    public boolean isSelfUser(String userId) {
        if (Me.get().isCurrentMe(userId)) {
            return true;
        }
        return meetingModel != null && TextUtils.equals(userId, meetingModel.getUserInfo().getUserId());
    }

    /**
     * Chainable, and read by releaseMeeting, so it must be set before any release.
     */
    public MeetingManager setEnding(boolean ending) {
        this.ending = ending;
        return this;
    }

    public MeetingManager setLeaving(boolean leaving) {
        this.leaving = leaving;
        return this;
    }

    /**
     * Restarts polling: the interval fires at once and then every rate milliseconds, and each tick
     * runs pollMeetingState on the main thread.
     */
    public void start() {
        Logger.d(TAG, "start: ");
        if (isNotReady()) {
            return;
        }
        cancelTimer();
        timerDisposable = Observable
                .interval(0L, meetingModel.getSdk().getRate(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        pollMeetingState();
                    }
                });
    }

    /**
     * Fetches the linked-user list only when the mode actually changed.
     */
    public void setMode(int mode) {
        boolean needReloadUsers = updateMode(mode);
        if (needReloadUsers) {
            fetchLinkedUsers();
        }
    }
}
