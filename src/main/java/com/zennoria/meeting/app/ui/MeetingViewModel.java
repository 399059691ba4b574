/*
 * Backs a meeting screen: it joins or resumes the meeting held by the shared MeetingManager,
 * listens to engine events, meeting-state callbacks and Otto bus events, and turns them into
 * values on an EventHub that the views observe. The constructor wires the helpers and registers
 * the listeners, and start() then either resyncs a running meeting (reconnect) or builds the join
 * parameters and hands them to the join helper, whose success callback starts the manager and
 * syncs members. User actions such as mic, camera, speaker and raising a hand go through the media
 * controller, whose callback refreshes the mic and camera values and pushes the local status to
 * the member list and the user status helper. Teardown goes through close, finishMeeting, exit or
 * onCleared, each of which removes the listeners first; onCleared also releases every helper and
 * leaves the bus.
 */
package com.zennoria.meeting.app.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.kdweibo.android.util.BusProvider;
import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.common.system.alert.SystemAlertHelper;
import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger;
import com.galvonex.meeting.common.manager.MeetingListRefresher;
import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.galvonex.meeting.common.model.PersonWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.permission.PermissionCallback;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingEventDispatcher;
import com.zennoria.meeting.app.floating.FloatingViewManager;
import com.zennoria.meeting.app.helper.HostModeHelper;
import com.zennoria.meeting.app.helper.LifeCycleListener;
import com.zennoria.meeting.app.helper.MeetingJoinHelper;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingUserHelper;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MeetingViewModelDelegate;
import com.zennoria.meeting.app.helper.MemberListHelper;
import com.zennoria.meeting.app.helper.UserStatusHelper;
import com.zennoria.meeting.app.helper.VideoStatsHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionHelper;
import com.zennoria.meeting.app.ui.callback.ListCallback;
import com.zennoria.meeting.app.ui.event.DialogTipEvent;
import com.zennoria.meeting.app.ui.event.StartEvent;
import com.zennoria.meeting.app.ui.main.MeetingPersonSyncHelper;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;
import com.zennoria.meeting.app.ui.model.ShareSwitchModel;
import com.zennoria.meeting.app.ui.share.event.ShareEvents;
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter;
import com.zennoria.meeting.app.unify.UnifyConfig;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.BeautyParams;
import com.zennoria.meeting.sdk.basis.CropRegion;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the host for screens and helpers opened from the meeting: the getters of these
 * interfaces hand out the shared helpers and the EventHub, so all of them work on the same meeting
 * state.
 */
public class MeetingViewModel extends AndroidViewModel implements MeetingHost,
        AttendeeActionHelper.Host,
        SocialViewModelAdapter.Host {
    private static final String TAG = "MeetingViewModel";
    /**
     * Decides whether joining also opens media and refreshes the meeting list, and whether a live
     * creator sees the loading state until joined.
     */
    private boolean isCreator;
    /**
     * When true, start() resyncs the running meeting instead of building join parameters and
     * joining.
     */
    private boolean reconnect;

    /**
     * Registered on the bus at the end of the constructor and unregistered in onCleared.
     */
    private MeetingEventSubscriber eventSubscriber = new MeetingEventSubscriber();
    /**
     * Every value the views observe is posted here; the social adapter and the attendee action
     * helper get its toast data so their messages reach the same views.
     */
    private EventHub liveDataHolder = new EventHub();
    private PersonSyncHelper personSyncHelper;
    /**
     * Looks up names for the member list; kept apart from the mike helper below so each list has
     * its own lookups, and both are released in onCleared.
     */
    private final MeetingPersonSyncHelper memberPersonHelper = new MeetingPersonSyncHelper();
    private final MeetingPersonSyncHelper mikePersonHelper = new MeetingPersonSyncHelper();
    private MeetingEngine sdkHelper;
    private MeetingMediaController callHelper;
    private HostModeHelper hostModeHelper;
    private VideoStatsHelper videoStatsHelper;
    private UserStatusHelper userStatusHelper;
    private MemberListHelper memberListHelper;
    private ApplyHelper applyHelper;
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    private MeetingJoinHelper joinHelper = new MeetingJoinHelper();
    private CommentHelper commentHelper = new CommentHelper();
    private MeetingCtoModel meetingModel;
    /**
     * Added to the manager in registerListeners; its callbacks drive most of the state changes
     * after joining.
     */
    private MeetingStateCallback meetingStateListener = new MeetingStateCallback();
    /**
     * Built in the constructor with the room id, before registerListeners needs it.
     */
    private EngineCallback engineListener;
    /**
     * Set by readyShowCommentEdit and consumed by the next changeViewHeight, which reports it once
     * and clears it.
     */
    private boolean flagComment;
    /**
     * Starts true, so the first toggle hides the controls.
     */
    private boolean controlShow = true;
    private boolean muteAll = false;
    /** Whether the share in progress was placed from the first meeting state after start. */
    private boolean shareSynced;
    private SocialViewModelAdapter socialAdapter;
    private AttendeeActionHelper attendeeAction;
    private AudioManager audioManager;
    private int initVolume;

    /**
     * Passes no factory, so it relies on create having already made the instance for this
     * activity.
     */
    public static MeetingViewModel of(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(MeetingViewModel.class);
    }

    /**
     * The factory's fields are read only when the provider has no instance yet; if the activity
     * already holds one, these arguments are ignored and the existing view model comes back.
     */
    public static MeetingViewModel create(FragmentActivity fragmentActivity, boolean isCreator, boolean reconnect, MeetingCtoModel meetingModel) {
        MeetingViewModelFactory meetingViewModelFactory = new MeetingViewModelFactory(fragmentActivity.getApplication());
        meetingViewModelFactory.isCreator = isCreator;
        meetingViewModelFactory.reconnect = reconnect;
        meetingViewModelFactory.meetingModel = meetingModel;
        return ViewModelProviders
                .of(fragmentActivity, meetingViewModelFactory).get(MeetingViewModel.class);
    }

    /**
     * Carries the constructor arguments as fields because create(Class) receives only the class.
     */
    private static class MeetingViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private Application application;
        private boolean isCreator;
        private boolean reconnect;
        private MeetingCtoModel meetingModel;

        public MeetingViewModelFactory(@NonNull Application application) {
            super(application);
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a MeetingViewModel, whatever class is asked for.
            return (T) new MeetingViewModel(application, isCreator, reconnect, meetingModel);
        }
    }

    /**
     * The model given here is replaced by the one MeetingManager.joinMeeting returns, and every
     * helper below is built from that returned model rather than the argument.
     */
    public MeetingViewModel(@NonNull Application application, boolean isCreator, boolean reconnect, MeetingCtoModel meetingModel) {
        super(application);
        this.isCreator = isCreator;
        this.reconnect = reconnect;
        this.meetingModel = MeetingManager.getInstance().joinMeeting(meetingModel);
        personSyncHelper = MeetingShowingInstance.getInstance().meetingHost.getCommonHelper();
        // Screens opened from the meeting reach it through the showing instance's host.
        ((MeetingViewModelDelegate) MeetingShowingInstance.getInstance().meetingHost).setDelegate(this);
        sdkHelper = MeetingManager.getInstance().getSdk();
        // Created before registerListeners so the dispatcher receives a built listener.
        engineListener = new EngineCallback(this.meetingModel.getRoomId());
        registerListeners();
        callHelper = MeetingManager.getInstance().getDeviceController();
        hostModeHelper = new HostModeHelper(this);
        videoStatsHelper = new VideoStatsHelper(this.meetingModel.getRoomId());
        videoStatsHelper.setStatsListener(new VideoStatsListener());
        userStatusHelper = new UserStatusHelper(this);
        memberListHelper = new MemberListHelper(this.meetingModel);
        memberListHelper.setMembersListener(new AudioMemberListener());
        // An audio meeting gets the audio-state listener, a video meeting the video-members
        // listener, and any other kind neither.
        if (isAudioMeeting()) {
            memberListHelper.setAudioStateListener(new HelperStateListener());
        } else if (this.meetingModel.isVideoMeeting()) {
            memberListHelper.setVideoMembersListener(new VideoMemberListener());
        }
        applyHelper = new ApplyHelper(this);
        applyHelper.setListener(new ApplyListener());
        socialAdapter = new SocialViewModelAdapter(this.meetingModel, liveDataHolder.getToastData());
        this.attendeeAction = new AttendeeActionHelper(this.meetingModel, liveDataHolder.getToastData(), this);
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The voice-call stream volume as it stood when the view model was built.
        initVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        BusProvider.getInstance().register(eventSubscriber);
    }

    /**
     * Paired with removeListeners; every teardown path calls that first.
     */
    private void registerListeners() {
        MeetingEventDispatcher.getInstance().register(engineListener);
        MeetingManager.getInstance().addListener(meetingStateListener);
    }

    private void removeListeners() {
        Logger.d(TAG, "cleanListener: ");
        MeetingEventDispatcher.getInstance().unregister(engineListener);
        MeetingManager.getInstance().removeListener(meetingStateListener);
    }

    /**
     * Posts mic and camera values, the audio route code (same rule as audioRouteChanged), and then
     * the host's name once the person loader has it.
     */
    private void refreshHostState() {
        refreshCameraState();
        refreshMicState();
        liveDataHolder.getAudioRouteData().setValue(callHelper.isLocked() ? 0 : callHelper.isSpeakerphoneOn() ? 1 : 2);
        personSyncHelper.load(meetingModel.getHostUserId(), new PersonSyncHelper.Callback() {
            @Override
            public void onPersonLoaded(PersonWrapper person) {
                liveDataHolder.getHostNameData().setValue(person.getPersonDetail().name);
            }
        });
    }

    /**
     * Starts the manager and syncs members; a creator also refreshes the meeting list and opens
     * media, while anyone else syncs the meeting from the server side instead.
     */
    private void onJoinSuccess() {
        MeetingManager.getInstance().start();
        hostModeHelper.syncMembers();
        if (isCreator) {
            MeetingListRefresher.getInstance().refresh();
            callHelper.openMedia(new RtcCallbackListener());
        } else {
            hostModeHelper.syncMeeting();
        }
    }

    private void refreshConnectState() {
        liveDataHolder.getConnectedData().updateValue(callHelper.isConnected());
    }

    /**
     * Refreshes the connected value too, since the camera view depends on both.
     */
    private void refreshCameraState() {
        refreshConnectState();
        liveDataHolder.getCameraData().updateValue(callHelper.isCameraOn());
    }

    /**
     * Mic on gives 1. Mic off gives 0 unless the meeting is in host mode, the user is neither
     * connected nor host, in which case it gives 3 with a raised hand and 2 without. Example: an
     * attendee in host mode, not connected, hand raised, gets 3.
     */
    private void refreshMicState() {
        refreshConnectState();
        if (callHelper.isMicOn()) {
            liveDataHolder.getMicData().updateValue(1);
        } else {
            boolean isLiveHost = meetingModel.isHostMode() && !callHelper.isConnected() && !meetingModel.isHost();
            liveDataHolder.getMicData().updateValue(isLiveHost ? (callHelper.isHandRaised() ? 3 : 2) : 0);
        }
    }

    /**
     * Treats the user as alive if connected or if the showing instance reports alive; camera and
     * mic become 1 or 0, the meeting uid is attached, and the same model goes to both the member
     * list and the user status helper.
     */
    private void pushUserStatus() {
        boolean isAlive = callHelper.isConnected() || MeetingShowingInstance.getInstance().isAlive();
        MeetingUserStatusModel meetingUserStatusModel = MeetingUserStatusModel.generate(
                Me.get(),
                callHelper.isCameraOn() ? 1 : 0,
                callHelper.isMicOn() ? 1 : 0,
                isAlive);
        meetingUserStatusModel.setUid(meetingModel.getUserInfo().getUid());
        memberListHelper.updateMember(meetingUserStatusModel);
        userStatusHelper.update(meetingUserStatusModel);
    }

    /**
     * Unlike pushUserStatus it always reports alive, attaches no uid and updates only the member
     * list.
     */
    private void pushStatusForHost() {
        MeetingUserStatusModel meetingUserStatusModel = MeetingUserStatusModel.generate(
                Me.get(),
                callHelper.isCameraOn() ? 1 : 0,
                callHelper.isMicOn() ? 1 : 0,
                true);
        memberListHelper.updateMember(meetingUserStatusModel);
    }

    /**
     * Reads the stream info the manager holds for this user; no stream yields orientation 1.
     */
    public int getOrientation(String userId) {
        return resolveOrientation(MeetingManager.getInstance().getStreamInfo(userId));
    }

    // 1 when the frame's rotation and its width/height disagree (or no frame), otherwise 2
    private int resolveOrientation(VideoFrame videoFrame) {
        if (videoFrame == null) {
            return 1;
        }
        // Example: rotation 90 with 1280x720 gives false and true, which differ, so 1; rotation 0
        // with 1280x720 gives true and true, so 2.
        boolean isPortraitP = (videoFrame.getRotation() == 0 || videoFrame.getRotation() == 180);
        boolean isPortraitL = videoFrame.getWidth() > videoFrame.getHeight();
        return (isPortraitP ^ isPortraitL) ?
                1 :
                2;
    }

    public UserStatusHelper getUserStatusHelper() {
        return userStatusHelper;
    }

    /**
     * Falls back to an empty string when the person is not cached or has no photo, so callers
     * never get null.
     */
    public String getPhotoUrl(String userId) {
        PersonDetail personDetail = personSyncHelper.getCachedPersonDetail(userId);
        return (personDetail != null && personDetail.getPhotoUrl() != null) ?
                personDetail.getPhotoUrl() :
                "";
    }

    /**
     * Both the stats helper and the manager must know the selected user, so stats and the shown
     * stream stay on the same person.
     */
    public void selectVideoSource(String userId) {
        videoStatsHelper.selectUser(userId);
        MeetingManager.getInstance().selectUser(userId);
    }

    /**
     * Skips the request while a join is active or the manager is in a call; otherwise, after the
     * result, whether granted or not, it shows the floating view and posts finish.
     */
    public void requestPermissions(final FragmentActivity activity) {
        if (joinHelper.isActive() || MeetingManager.getInstance().isCalling()) {
            return;
        }
        systemAlertHelper.request(activity, new PermissionCallback.SimpleCallback() {
            @Override
            public void onResult(boolean requestPermission, boolean isGranted) {
                super.onResult(requestPermission, isGranted);
                FloatingViewManager.getInstance().show();
                liveDataHolder.getFinishData().setValue(true);
            }
        });
    }

    public void changeViewHeight(int measuredHeight) {
        // Only the first height after readyShowCommentEdit carries true, because the flag is
        // cleared right after.
        liveDataHolder.getViewHeightData().setValue(Pair.create(measuredHeight, flagComment));
        flagComment = false;
    }

    /**
     * Posts a code to the action data: a host gets 8 in a live meeting and 1 otherwise, anyone
     * else gets 12.
     */
    public void refreshControlButtons() {
        ThreadMutableLiveData<Integer> controlVisibleData = liveDataHolder.getActionData();
        if (meetingModel.isHost()) {
            controlVisibleData.setValue(meetingModel.isLiveMeeting() ? 8 : 1);
        } else {
            controlVisibleData.setValue(12);
        }
    }

    /**
     * Closes the mic first so the refreshed value and the pushed status both show it off.
     */
    public void refreshSelfState() {
        callHelper.closeMic();
        refreshMicState();
        pushUserStatus();
    }

    public void stopSdkPreview() {
        // The engine has no preview call: turning local video off stops the camera preview.
        sdkHelper.enableLocalVideo(false);
    }

    @Override
    public void setHostMode(boolean hostMode) {
        // Asking for the mode already in force does nothing, so the helper is called only on a
        // real change.
        if (hostMode == meetingModel.isHostMode()) {
            return;
        }
        hostModeHelper.changeHostMode(hostMode);
    }

    /** The live's creator starts the live from the establish page: the join waits for this. */
    public void startLive() {
        // Passes null as the first argument and the push URL; the join helper uses the state it
        // got in init.
        joinHelper.requestJoin(null, isCreator, meetingModel.getPushUrl());
    }

    /**
     * The isCreator parameter shadows the field; the model's current related group id is passed
     * along as well.
     */
    public void notifyRelateGroup(String groupId, boolean isCreator) {
        joinHelper.relateGroup(groupId, isCreator, meetingModel.getRelateGroupId());
    }

    public void resetMeetingState() {
        // Resumes the meeting after a call, then posts 0, the same value start() posts when no
        // call is running.
        MeetingManager.getInstance().resumeAfterCall();
        liveDataHolder.getCallingData().setValue(0);
    }

    @Override
    public EventHub getEventHub() {
        return liveDataHolder;
    }

    @Override
    public PersonSyncHelper getCommonHelper() {
        return personSyncHelper;
    }

    @Override
    public MemberListHelper getRtcHelper() {
        return memberListHelper;
    }

    @Override
    public ApplyHelper getApplyState() {
        return applyHelper;
    }

    @Override
    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    @Override
    public MeetingMediaController getRenderHelper() {
        return callHelper;
    }

    @Override
    public HostModeHelper getSocketHelper() {
        return hostModeHelper;
    }

    @Override
    public CommentHelper getCommentState() {
        return commentHelper;
    }

    @Override
    public VideoStatsHelper getLayoutHelper() {
        return videoStatsHelper;
    }

    @Override
    public AttendeeActionHelper getAttendeeAction() {
        return attendeeAction;
    }

    @Override
    public SocialViewModelAdapter getSocialAdapter() {
        return socialAdapter;
    }

    /**
     * Flips the control visibility, then also posts the new value on the ask data so observers of
     * that path react.
     */
    public void askUpdateControlShow() {
        Logger.d(TAG, "askUpdateControlShow: ");
        updateControlShow();
        liveDataHolder.getAskControlShowData().setValue(controlShow);
    }

    public void updateControlShow() {
        Logger.d(TAG, "updateControlShow: ");
        setControlShow(!controlShow);
    }

    /**
     * Used directly by onMainScreen to force the controls visible.
     */
    public void setControlShow(boolean controlShow) {
        Logger.d(TAG, "updateControlShow: " + controlShow);
        this.controlShow = controlShow;
        liveDataHolder.getControlShowData().updateValue(this.controlShow);
    }

    public boolean isControlShow() {
        return controlShow;
    }

    public void readyShowCommentEdit() {
        flagComment = true;
    }

    /**
     * An audio meeting opens the mic, a live meeting opens mic and camera together, and any other
     * kind is left untouched.
     */
    public void toggleMicrophone() {
        if (meetingModel.isAudioMeeting()) {
            callHelper.openMic(new RtcCallbackListener());
        } else if (meetingModel.isLiveMeeting()) {
            callHelper.openMicAndCamera(new RtcCallbackListener());
        }
    }

    /**
     * Closing refreshes and pushes status at once; opening waits for the media callback to do it.
     */
    public void toggleCamera() {
        if (callHelper.isCameraOn()) {
            closeCamera();
        } else {
            callHelper.openCamera(new RtcCallbackListener());
        }
    }

    /**
     * Mic on: close it. Mic off and connected: open the mic. Not connected: in host mode a
     * non-host raises or lowers a hand, any other case opens the mic directly.
     */
    public void toggleConnect() {
        if (callHelper.isMicOn()) {
            refreshSelfState();
        } else {
            if (callHelper.isConnected()) {
                callHelper.openMic(new RtcCallbackListener());
            } else {
                if (meetingModel.isHostMode()) {
                    if (!meetingModel.isHost()) {
                        callHelper.toggleRaiseHand((MeetingMediaController.ToggleCallback) new RtcCallbackListener());
                    } else {
                        callHelper.openMic(new RtcCallbackListener());
                    }
                } else {
                    callHelper.openMic(new RtcCallbackListener());
                }
            }
        }
    }

    /**
     * A connected user is asked to disconnect through the attendee action helper; otherwise the
     * hand is toggled.
     */
    public void toggleRaiseHand() {
        if (callHelper.isConnected()) {
            attendeeAction.askDisconnect();
        } else {
            callHelper.toggleRaiseHand((MeetingMediaController.ToggleCallback) new RtcCallbackListener());
        }
    }

    /**
     * While the route is locked only a toast shows; otherwise the speakerphone flips and the route
     * code becomes 1 for speaker or 2 for earpiece, matching audioRouteChanged.
     */
    public void toggleSpeaker() {
        FilterLiveData<String> messageShowData = liveDataHolder.getToastData();
        if (!callHelper.isLocked()) {
            callHelper.setSpeakerphoneOn(!callHelper.isSpeakerphoneOn());
            liveDataHolder.getAudioRouteData().setValue(!callHelper.isSpeakerphoneOn() ? 2 : 1);
            messageShowData.setValue((ObjectUtils.getString(callHelper.isSpeakerphoneOn() ? R.string.meeting_toast_route_to_speaker : R.string.meeting_toast_route_to_earpiece)));
        } else {
            messageShowData.setValue(ObjectUtils.getString(R.string.meeting_toast_speaker_disable));
        }
    }

    public void toggleDebugInfo() {
        // toggleDebug returns the new state, which drives both the debug value and the toast.
        if (videoStatsHelper.toggleDebug()) {
            liveDataHolder.getDebugData().setValue(true);
            liveDataHolder.getToastData().setValue("debug is open");
        } else {
            liveDataHolder.getDebugData().setValue(false);
            liveDataHolder.getToastData().setValue("debug is close");
        }
    }

    /**
     * Marks the manager as leaving before destroying it and posts finish so the screen closes.
     */
    public void close() {
        removeListeners();
        MeetingManager.getInstance().setLeaving(true).destroy();
        liveDataHolder.getFinishData().setValue(true);
    }

    /**
     * Marks the manager as ending before destroying it; unlike close it posts no finish.
     */
    public void finishMeeting() {
        removeListeners();
        MeetingManager.getInstance().setEnding(true).destroy();
    }

    /**
     * Refreshes and pushes at once, without waiting for a media callback.
     */
    public void closeCamera() {
        callHelper.closeCamera();
        refreshCameraState();
        pushUserStatus();
    }

    /**
     * Destroys the manager with neither the leaving nor the ending mark set.
     */
    public void exit() {
        removeListeners();
        MeetingManager.getInstance().destroy();
    }

    @Override
    public String getRoomId() {
        return meetingModel.getRoomId();
    }

    public String getTitle() {
        return meetingModel.getTitle();
    }

    public boolean isAudioMeeting() {
        return meetingModel.isAudioMeeting();
    }

    public boolean isHost() {
        return meetingModel.isHost();
    }

    public boolean isHostMode() {
        return meetingModel.isHostMode();
    }

    /**
     * Fills a missing person detail from the cache before the member list merges its own state;
     * the detail stays empty if the person is not cached.
     */
    public MeetingUserStatusModel enrichStatus(MeetingUserStatusModel input) {
        if (input.getPersonDetail() == null) {
            input.setPersonDetail(personSyncHelper.getCachedPersonDetail(input.getUserId()));
        }
        return memberListHelper.getMergedStatus(input);
    }

    /**
     * Only the request code is forwarded; result code and data are not used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        systemAlertHelper.onActivityResult(requestCode);
    }

    /**
     * A join still active at this point is left and destroyed here; a live meeting not continuing
     * in the floating view sets engine orientation 1 before the helpers are released.
     */
    @Override
    protected void onCleared() {
        removeListeners();
        if (joinHelper.isActive()) {
            MeetingManager.getInstance().setLeaving(true).destroy();
        }
        if (meetingModel != null && meetingModel.isLiveMeeting()
                && !FloatingViewManager.getInstance().isShowing()) {
            Logger.d(TAG, "onCleared: assistOrientation");
            sdkHelper.setOrientation(1);
        }
        hostModeHelper.release();
        videoStatsHelper.release();
        userStatusHelper.release();
        joinHelper.release();
        memberListHelper.release();
        memberPersonHelper.release();
        mikePersonHelper.release();
        applyHelper.release();
        commentHelper.release();
        MeetingShowingInstance.release();
        BusProvider.getInstance().unregister(eventSubscriber);
        super.onCleared();
    }

    /**
     * Only live meetings follow rotation: landscape sets 2, anything else 1.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (meetingModel.isLiveMeeting()) {
            sdkHelper.setOrientation(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2);
        }
    }

    /**
     * Always returns false.
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    public void onKeyDownOver(int keyCode) {
        Logger.d(TAG, "onKeyDownOver: keyCode=" + keyCode);
    }

    /**
     * Must be called once the views are observing: it posts the start event, the main page, the
     * loading state (true only for a creator) and the title before joining or resyncing.
     */
    public void start() {
        liveDataHolder.getStartData().setValue(new StartEvent());
        // The main page is placed when the meeting starts; the share events, and the share in
        // progress that the first meeting state reports, replace it.
        liveDataHolder.getShareSwitchEvent().setValue(ShareSwitchModel.mainPage());
        shareSynced = false;
        liveDataHolder.getLoadingData().updateValue(isCreator);
        liveDataHolder.getTitleData().setValue(meetingModel.getTitle());
        // Live meetings get the comment list, an optional tip and frame updates; otherwise a
        // creator or a user in their own host mode pushes a host status right away.
        if (meetingModel.isLiveMeeting()) {
            commentHelper.setListener(new CommentListener());
            if (UnifyConfig.getInstance().isLiveTipEnabled()) {
                commentHelper.addTip(ObjectUtils.getString(meetingModel.isHost() ? R.string.meeting_live_msg_tip : R.string.meeting_live_msg_tip_join));
            }
            videoStatsHelper.setFrameListener(new VolumeListener());
        } else if (isCreator || meetingModel.isMyHostMode()) {
            pushStatusForHost();
        }
        refreshHostState();
        // Reconnecting while a call runs posts 1 for a local call and 2 otherwise; with no call it
        // posts 0 and resyncs mode, mike users, meeting and members.
        if (reconnect) {
            if (MeetingManager.getInstance().isCalling()) {
                liveDataHolder.getCallingData().setValue(MeetingManager.getInstance().isLocalCalling() ? 1 : 2);
            } else {
                liveDataHolder.getCallingData().setValue(0);
                hostModeHelper.syncMode();
                hostModeHelper.syncConMike();
                hostModeHelper.syncMeeting();
                hostModeHelper.syncMembers();
            }
        } else {
            // Invites go out before joining, only when the model lists invitees.
            if (!meetingModel.getInviteeUserIds().isEmpty()) {
                socialAdapter.invite(meetingModel.getInviteeUserIds());
            }
            // Token, provider room id and uid all come from the meeting model.
            JoinParams joinParams = new JoinParams();
            joinParams.setToken(meetingModel.getSdkToken().getValue());
            joinParams.setChannelId(meetingModel.getSdk().getProviderRoomId());
            joinParams.setUid(meetingModel.getUserInfo().getUid());
            // Large-screen size first, then small-screen size.
            CropRegion cropRegion = new CropRegion(
                    meetingModel.getLargeScreen().getWidth(),
                    meetingModel.getLargeScreen().getHeight(),

                    meetingModel.getSmallScreen().getWidth(),
                    meetingModel.getSmallScreen().getHeight());
            // Live meetings fix the crop orientation at 1.
            if (meetingModel.isLiveMeeting()) {
                cropRegion.setOrientation(1);
            }
            // Beauty is turned on for every meeting kind but audio.
            if (!meetingModel.isAudioMeeting()) {
                sdkHelper.setBeautyEffect(true, new BeautyParams(1, 0.8f, 0.6f, 0.4f));
            }
            joinHelper.init(
                    meetingModel.getRoomId(),
                    isCreator,
                    sdkHelper,
                    joinParams,
                    cropRegion,
                    meetingModel.getPushUrl(),
                    new MeetingJoinHelper.JoinCallback() {
                        @Override
                        public boolean isJoinPending() {
                            Logger.d(TAG, "handlerEstablish: " + meetingModel.isLiveMeeting());
                            if (meetingModel.isLiveMeeting()) {
                                sdkHelper.enableLocalAudio(true);
                                sdkHelper.enableLocalVideo(true);
                                callHelper.setCameraOn(true);
                                callHelper.setMicOn(true);
                                callHelper.setReconnecting(true);
                                refreshMicState();
                                refreshCameraState();
                                userStatusHelper.updateCamera(meetingModel.getUserInfo().getUserId(), meetingModel.getUserInfo().getUid(), 1);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onJoinSuccess(JoinCtoModel model) {
                            MeetingManager.getInstance().handleMeetingState(model.getMeetingState(), false);
                            MeetingViewModel.this.onJoinSuccess();
                            // A live creator leaves the loading state here; if a related group was
                            // set but the server did not relate it, action 11 is posted.
                            if (isCreator && meetingModel.isLiveMeeting()) {
                                liveDataHolder.getLoadingData().updateValue(false);
                                if (meetingModel.getRelateGroupId() != null && !model.isRelated()) {
                                    liveDataHolder.getActionData().setValue(11);
                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            liveDataHolder.getErrorData().setValue(error);
                        }
                    });
        }
    }

    /**
     * Otto delivers each bus event to the method whose parameter type matches it.
     */
    private class MeetingEventSubscriber {
        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.OnlineTotalEvent onlineTotalEvent) {
            // Resyncs user statuses and republishes the local mic, camera and status.
            getUserStatusHelper().resync();
            refreshCameraState();
            refreshMicState();
            pushUserStatus();
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.ConStateEvent conStateEvent) {
            userStatusHelper.updateCamera(conStateEvent.getUserId(), conStateEvent.getUid(), conStateEvent.getCameraStatus());
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.MemberStatusEvent memberStatusEvent) {
            memberListHelper.updateMemberStatus(memberStatusEvent.getUserId(), memberStatusEvent.getStatus());
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.ApplyStateEvent applyStateEvent) {
            // A refused application is also removed from the member list's applies; the apply
            // helper drops it in both cases.
            if (!applyStateEvent.isAccepted()) {
                memberListHelper.removeApply(applyStateEvent.getMeetingUserStatusModel());
            }
            applyHelper.remove(applyStateEvent.getMeetingUserStatusModel());
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.ApplyIgnoreEvent applyIgnoreEvent) {
            applyHelper.ignore();
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEvents.LastUserEvent lastUserEvent) {
            ShareEvents.lastUserHandler.handle(memberListHelper.getAll(), lastUserEvent);
        }
    }

    /**
     * Added to the manager in registerListeners; turns manager callbacks into EventHub values.
     */
    public class MeetingStateCallback extends LifeCycleListener.Adapter {
        @Override
        public void audioRouteChanged(boolean locked) {
            // Code 0 while a headset or Bluetooth holds the route, else 1 or 2 by whether the
            // speakerphone is on.
            liveDataHolder.getAudioRouteData().setValue(locked ? 0 : callHelper.isSpeakerphoneOn() ? 1 : 2);
        }

        @Override
        public void hostChanged(String fromUserId, String toUserId, boolean showTip, int reason) {
            PersonDetail hostDetail = personSyncHelper.getCachedPersonDetail(toUserId);
            if (hostDetail != null) {
                liveDataHolder.getHostNameData().setValue(hostDetail.name);
            }
            liveDataHolder.getHostData().setValue(MeetingManager.getInstance().isHost());
            if (MeetingManager.getInstance().isHost()) {
                hostModeHelper.syncHost();
                if (showTip) {
                    PersonDetail fromDetail = personSyncHelper.getCachedPersonDetail(fromUserId);
                    if (fromDetail != null) {
                        if (reason != 1 && reason != 2) {
                            if (reason == 3) {
                                liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(ObjectUtils.getString(R.string.meeting_dialog_tip_be_host_because_error)));
                            }
                        } else {
                            liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(ObjectUtils.formatString(R.string.meeting_dialog_tip_be_host, fromDetail.name)));
                        }
                    }
                }
                // A new host gets the mike list refreshed and any open dialog dismissed.
                liveDataHolder.getConMikeRefreshData().setValue(true);
                liveDataHolder.getDismissDialogEvent().setValue(true);
            }
            refreshMicState();
            memberListHelper.onHostChanged();
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean model, boolean needUpdateUser) {
            super.onMeetingStateUpdate(model, needUpdateUser);
            if (shareSynced) {
                return;
            }
            shareSynced = true;
            if (!TextUtils.isEmpty(model.getShareScreenUid())) {
                // Goes through the engine listener's switchShare so the showing instance's file
                // flag is set as for share events.
                engineListener.switchShare(ShareSwitchModel.screen(model.getShareScreenUid(), meetingModel.isLiveMeeting()));
            } else if (!TextUtils.isEmpty(model.getFileBizId())) {
                engineListener.switchShare(ShareSwitchModel.file(model.getFileBizId(), 0, meetingModel.isLiveMeeting()));
            }
        }

        @Override
        public void recordTime(String time) {
            liveDataHolder.getRecordTimeData().setValue(time);
        }

        @Override
        public void onFinishByTransfer() {
            super.onFinishByTransfer();
            // The meeting moved elsewhere, so the screen is closed.
            liveDataHolder.getFinishData().setValue(true);
        }

        @Override
        public void onReJoinFail(NetworkException e) {
            super.onReJoinFail(e);
            liveDataHolder.getErrorData().setValue(e.getErrorMessage());
        }

        @Override
        public void onDeviceUpdated() {
            super.onDeviceUpdated();
            refreshMicState();
            refreshCameraState();
            pushUserStatus();
        }

        @Override
        public void onHostChangedByMySelf(String newUserId, String oldUserId) {
            super.onHostChangedByMySelf(newUserId, oldUserId);
            if (meetingModel.isHostMode()) {
                // Only host mode needs user statuses resynced after the handover.
                userStatusHelper.resync();
            }
            liveDataHolder.getHostData().setValue(false);
            String newHostName = MeetingUserStatusModel.generate(newUserId, personSyncHelper.getCachedPersonDetail(newUserId)).getPersonName();
            liveDataHolder.getToastData().setValue(ObjectUtils.formatString(R.string.meeting_toast_user_be_host, newHostName));
            liveDataHolder.getHostNameData().setValue(newHostName);
            applyHelper.ignore();
            memberListHelper.onHostTransferred();
            hostModeHelper.syncHost();
        }

        @Override
        public void onLocalCallingChanged(boolean isOn) {
            super.onLocalCallingChanged(isOn);
            // 1 when a local call starts and 2 when it stops, the values start() uses for a local
            // and another call.
            liveDataHolder.getCallingData().setValue(isOn ? 1 : 2);
        }

        @Override
        public void onModeChanged(int viewMode) {
            super.onModeChanged(viewMode);
            getEventHub().getHostModeData().setValue(meetingModel.isHostMode());
            refreshMicState();
            refreshCameraState();
            hostModeHelper.syncMode();
            if (!isHost()) {
                liveDataHolder.getToastData().setValue(ObjectUtils.getString(meetingModel.isHostMode() ? R.string.meeting_toast_mode_host : R.string.meeting_toast_mode_auto));
            }
            if (!meetingModel.isHostMode()) {
                liveDataHolder.getConMikeRefreshData().setValue(true);
                liveDataHolder.getDismissDialogEvent().setValue(true);
            }
        }

        @Override
        public void onTitleChanged(String newTitle) {
            super.onTitleChanged(newTitle);
            liveDataHolder.getTitleData().updateValue(newTitle);
        }

        @Override
        public void onPoorNetwork() {
            super.onPoorNetwork();
            liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_network_poor));
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> meetingUserStatusModels) {
            // Names from the person cache; once those missing are in, the users on the mike are
            // shown again, as new entries so that the strip's diff sees the names.
            mikePersonHelper.syncPersonDetails(meetingUserStatusModels, false, () -> {
                List<MeetingUserStatusModel> named = new ArrayList<>();
                for (MeetingUserStatusModel user : MeetingManager.getInstance().getLinkedUsers()) {
                    named.add(user.copy());
                }
                mikePersonHelper.insertPersonDetails(named);
                liveDataHolder.getConMikeData().setValue(named);
            });
            // Posted here without waiting for the lookup, so the strip shows at once and may be
            // posted again with names.
            liveDataHolder.getConMikeData().setValue(meetingUserStatusModels);
            hostModeHelper.onConMikeChanged(meetingModel.isMyHostMode());
        }

        @Override
        public void onApplyChanged(boolean isApply, boolean applyResult, boolean byHostOrForeground) {
            super.onApplyChanged(isApply, applyResult, byHostOrForeground);
            if (isApply) {
                if (applyResult) {
                    liveDataHolder.getActionData().setValue(5);
                } else if (byHostOrForeground) {
                    liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_host_is_agree_apply));
                } else {
                    liveDataHolder.getActionData().setValue(4);
                }
            } else {
                if (!applyResult) {
                    liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_host_is_disagree_apply));
                } else {
                    liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_host_kick_con_mike));
                    liveDataHolder.getConMikeRefreshData().setValue(true);
                    liveDataHolder.getDismissDialogEvent().setValue(true);
                }
            }
            refreshMicState();
            refreshCameraState();
        }

        @Override
        public void kickByHost(String operator) {
            liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(ObjectUtils.getString(R.string.meeting_dialog_tip_be_kicked)).setFinishOnConfirm(true).setUncancelable(true));
        }

        @Override
        public void onDestroy() {
            removeListeners();
            liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(ObjectUtils.getString(R.string.meeting_dialog_tip_destroy)).setUncancelable(true).setFinishOnConfirm(true));
        }

        @Override
        public void muteMike(boolean mute, String operator, boolean isAll) {
            refreshMicState();
            liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_mike_be_closed));
            // The extra dialog appears only when the host muted everyone. The toast shows in
            // every case.
            if (isAll) {
                liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(
                        ObjectUtils.getString(R.string.meeting_dialog_tip_be_all_mute_title),
                        ObjectUtils.getString(R.string.meeting_dialog_tip_be_all_mute_msg)));
            }
            pushUserStatus();
        }

        @Override
        public void muteCamera(boolean isMuted, String operator) {
            refreshCameraState();
            liveDataHolder.getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_camera_be_closed));
            pushUserStatus();
        }
    }

    /**
     * Bound to the room id; the dispatcher receives it in registerListeners.
     */
    private class EngineCallback extends MeetingEventAdapter {

        private EngineCallback(String roomId) {
            super(roomId);
        }

        @Override
        public void onEngineWarning(int warn, String warnMsg) {
            super.onEngineWarning(warn, warnMsg);
            Logger.d(TAG, "onEngineWarning: " + warn + "|" + warnMsg);
        }

        @Override
        @SuppressLint("CheckResult")
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers) {
            super.onAudioVolumeIndication(speakers);
            VolumeMap map = new VolumeMap();
            for (AudioVolumeInfo item : speakers) {
                if (MeetingManager.getInstance().isSelf(item.getUserId())) {
                    liveDataHolder.getMyVolumeData().setValue(item.getVolume());
                }
                map.put(item.getUserId(), item.getVolume());
            }
            liveDataHolder.getVolumeMapData().setValue(map);
        }

        @Override
        public void sendMessage(String roomId, CommentCtoModel model) {
            super.sendMessage(roomId, model);
            if (model == null) {
                return;
            }
            if (Me.get().isCurrentMe(model.getUserId())) {
                return;
            }
            commentHelper.addComment(model, personSyncHelper.getCachedPersonDetail(model.getUserId()));
        }

        @Override
        public void updateTotal(String roomId, int total) {
            super.updateTotal(roomId, total);
            MeetingShowingInstance.getInstance().setTotal(total);
        }

        @Override
        public void updateUserStatus(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int currentState) {
            super.updateUserStatus(roomId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, currentState);
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }
            MeetingUserStatusModel statusModel =
                    MeetingUserStatusModel.generate(
                            userId,
                            personSyncHelper.getCachedPersonDetail(userId),
                            uid, conMikeStatus, cameraStatus, mikeStatus, currentState);
            memberListHelper.updateMember(statusModel);
            userStatusHelper.update(statusModel);
            //主动关闭视频权限
            if (Me.get().isCurrentMe(userId) && !statusModel.isConMike() && callHelper.isConnected()) {
                if (callHelper.isScreenSharing()) {
                    callHelper.setScreenSharing(false);
                    userStatusHelper.resync();
                    refreshConnectState();
                }
                if (callHelper.isCameraOn() && !statusModel.isHadVideo()) {
                    callHelper.resetCameraState();
                    refreshCameraState();
                }
                // Clears reconnecting only when the local connected state still differs from the
                // server's.
                if (callHelper.isConnected() != statusModel.isConMike()) {
                    callHelper.setReconnecting(false);
                    refreshConnectState();
                }
                if (callHelper.isMicOn() && !statusModel.isHadAudio()) {
                    callHelper.resetMicState();
                }
                refreshMicState();
            }
        }

        @Override
        public void onJoin(String roomId, String userId, String uid) {
            super.onJoin(roomId, userId, uid);
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }
            MeetingUserStatusModel userStatusModel = MeetingUserStatusModel.generate(
                    userId,
                    personSyncHelper.getCachedPersonDetail(userId));
            if (meetingModel.isLiveMeeting()) {
                commentHelper.onUserJoin(userStatusModel);
            } else {
                memberListHelper.addMember(userStatusModel);
            }
        }

        @Override
        public void onQuit(String roomId, String userId, String uid) {
            super.onQuit(roomId, userId, uid);
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }
            if (MeetingManager.getInstance().isSelfUser(userId)) {
                return;
            }
            MeetingUserStatusModel userStatusModel =
                    MeetingUserStatusModel.generate(userId, personSyncHelper.getCachedPersonDetail(userId));
            applyHelper.remove(userStatusModel);
            memberListHelper.removeMember(userStatusModel);
            if (meetingModel.isLiveMeeting()) {
                commentHelper.onUserQuit(userStatusModel);
            } else {
                liveDataHolder.getToastData().setValue(ObjectUtils.formatString(R.string.meeting_toast_someone_leave, userStatusModel.getPersonName()));
                if (getMeetingModel().isVideoMeeting()) {
                    // The leave event is posted only when the uid matches the manager's full uid.
                    if (TextUtils.equals(uid, MeetingManager.getInstance().getFullUid())) {
                        getEventHub().getUserLeaveData().setValue(userStatusModel);
                    }
                }
            }
        }

        @Override
        public void onShareScreen(String roomId, String userId, String uid) {
            super.onShareScreen(roomId, userId, uid);
            switchShare(ShareSwitchModel.screen(uid, meetingModel.isLiveMeeting()));
        }

        @Override
        public void onQuitShareScreen(String roomId, String userId, String shareScreenUid, String oldShareScreenUserId) {
            super.onQuitShareScreen(roomId, userId, shareScreenUid, oldShareScreenUserId);
            switchShare(ShareSwitchModel.mainPage());
        }

        @Override
        public void onShareFile(String roomId, String userId, String fileBizId, int position) {
            super.onShareFile(roomId, userId, fileBizId, position);
            switchShare(ShareSwitchModel.file(fileBizId, position, meetingModel.isLiveMeeting()));
        }

        @Override
        public void onQuitShareFile(String roomId, String userId, String fileBizId, String oldShareFileUserId) {
            super.onQuitShareFile(roomId, userId, fileBizId, oldShareFileUserId);
            switchShare(ShareSwitchModel.mainPage());
        }

        /**
         * Sets the showing instance's file flag before posting the share, so observers reading it
         * see the new value.
         */
        private void switchShare(ShareSwitchModel model) {
            MeetingShowingInstance.getInstance().setFileShare(model.isFile());
            liveDataHolder.getShareSwitchEvent().setValue(model);
        }

        @Override
        public void onKick(String roomId, String hostId, String kickUserId) {
            super.onKick(roomId, hostId, kickUserId);
            hostModeHelper.onKicked(kickUserId);
        }

        @Override
        public void onEngineError(int error, String errorMsg, boolean block) {
            super.onEngineError(error, errorMsg, block);
            Logger.d(TAG, "onEngineError: " + error + "|" + errorMsg + "|" + block);
            if (block) {
                liveDataHolder.getErrorData().setValue(errorMsg);
            }
        }

        @Override
        public void onApplyMike(String roomId, String userId, String uid) {
            super.onApplyMike(roomId, userId, uid);
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }
            MeetingUserStatusModel userStatusModel = MeetingUserStatusModel.generate(
                    userId,
                    personSyncHelper.getCachedPersonDetail(userId));
            applyHelper.add(userStatusModel);
            memberListHelper.addApply(userStatusModel);
        }

        @Override
        public void onCancelApplyMike(String roomId, String userId, String uid) {
            // Undoes onApplyMike in both places; also ignored during a call.
            super.onCancelApplyMike(roomId, userId, uid);
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }
            MeetingUserStatusModel userStatusModel = MeetingUserStatusModel.generate(
                    userId,
                    personSyncHelper.getCachedPersonDetail(userId));
            applyHelper.remove(userStatusModel);
            memberListHelper.removeApply(userStatusModel);
        }

        @Override
        public void onMainScreen(String roomId, String userId, String uid, int status) {
            super.onMainScreen(roomId, userId, uid, status);
            if (meetingModel.isLiveMeeting()
                    && Me.get().isCurrentMe(userId)) {
                setControlShow(true);
                if (!getMeetingModel().isHost()) {
                    getEventHub().getToastData().setValue(ObjectUtils.getString(R.string.meeting_toast_be_main));
                }
            }
        }
    }

    /**
     * A new instance is made per media request; every result refreshes the published mic and
     * camera values.
     */
    private class RtcCallbackListener implements MeetingMediaController.MediaStateCallback {
        @Override
        public void onMediaStateChanged(boolean cameraOn, boolean micOn) {
            refreshCameraState();
            refreshMicState();
            pushUserStatus();
        }

        @Override
        public void onToggled(boolean isOn) {
            refreshMicState();
            refreshCameraState();
            // Turning off also tells the showing instance's call state helper.
            if (!isOn) {
                MeetingShowingInstance.getInstance().callStateHelper.onToggleOff();
            }
        }

        @Override
        public void onCameraChanged(boolean isOn) {
            refreshCameraState();
            pushUserStatus();
        }

        @Override
        public void onMicChanged(boolean isOn) {
            refreshMicState();
            pushUserStatus();
        }

        @Override
        public void onJoinError(int errorCode) {
            liveDataHolder.getDialogTipData().setValue(new DialogTipEvent(
                    ObjectUtils.getString(R.string.meeting_dialog_tip_linker_over_title),
                    ObjectUtils.formatWithStringRes(
                            R.string.meeting_dialog_tip_linker_over_msg,
                            meetingModel.isAudioMeeting() ?
                                    R.string.meeting_dialog_tip_linker_over_msg_count_audio :
                                    R.string.meeting_dialog_tip_linker_over_msg_count_video)));
        }
    }

    /**
     * Set in start() for live meetings only; posts the frame's uid and its orientation by the
     * resolveOrientation rule.
     */
    private class VolumeListener implements VideoStatsHelper.FrameListener {
        @Override
        public void onFrameChanged(VideoFrame frame) {
            liveDataHolder.getMainOrientationData().setValue(Pair.create(frame.getUid(), resolveOrientation(frame)));
        }
    }

    private class VideoStatsListener implements VideoStatsHelper.StatsListener {

        @Override
        public void onVideoStatsChanged(Map<String, StreamStats> statsHashMap) {
            Logger.d(TAG, "onVideoStatsChanged: ");
            liveDataHolder.getVideoStatsData().setValue(statsHashMap);
        }
    }

    private class AudioMemberListener implements MemberListHelper.OnMembersListener {

        /**
         * The list is posted right away; the sync callback refreshes the helper to post it again
         * with names.
         */
        @Override
        public void onListChanged(List<MeetingUserStatusModel> user) {
            // Names from the person cache; those missing are looked up and the list is reported
            // again once they are in.
            memberPersonHelper.syncPersonDetails(user, false, () -> memberListHelper.refresh());
            liveDataHolder.getMembersData().setValue(user);
        }
    }

    /**
     * Registered only for audio meetings.
     */
    private class HelperStateListener implements MemberListHelper.OnAudioStateListener {

        @Override
        public void onAudioStateChanged(MeetingUserHelper.UserModel state) {
            liveDataHolder.getAudioStateData().setValue(state);
        }
    }

    /**
     * Registered only for video meetings.
     */
    private class VideoMemberListener implements MemberListHelper.OnVideoMembersListener {

        @Override
        public void onListChanged(List<MeetingUserStatusModel> user) {
            liveDataHolder.getVideoMembersData().setValue(user);
        }
    }

    private class ApplyListener implements ApplyHelper.Listener {

        @Override
        public void onShowChanged(boolean show) {
            liveDataHolder.getApplyShowData().updateValue(show);
        }

        @Override
        public void onListChanged(List<MeetingUserStatusModel> user) {
            liveDataHolder.getApplyListData().setValue(user);
        }
    }

    /**
     * Set in start() for live meetings only.
     */
    private class CommentListener implements ListCallback<CommentCtoModel> {

        @Override
        public void onListChanged(List<CommentCtoModel> comments) {
            liveDataHolder.getCommentsData().setValue(comments);
        }
    }
}
