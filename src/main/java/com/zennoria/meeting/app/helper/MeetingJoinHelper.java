/*
 * Drives joining a meeting room: init logs the engine in, and the login result decides whether to
 * create the room as host or join it as audience. Each engine result is reported to the server
 * through MeetingRequest, and a successful report ends in JoinCallback.onJoinSuccess with the
 * server's JoinCtoModel, while any failure reaches onFail. A host whose room is created while the
 * caller has a join pending stays in ING, and requestJoin completes the join instead. The state
 * field and released flag are shared by the outer class and both inner classes.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.log.Logger;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingEventDispatcher;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.RelateGroupCtoModel;
import com.zennoria.meeting.sdk.basis.CropRegion;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.MeetingEngine;

public class MeetingJoinHelper {

    private static final String TAG = MeetingJoinHelper.class.getSimpleName();

    /**
     * READY after init, ING while a host's room exists and the server join is awaited, GONE before
     * init and after a successful server join.
     */
    private enum HandleType {
        NONE,
        READY,
        ING,
        GONE;
    }

    private MeetingEngine session;//推拉流
    private JoinCallback callback;
    private MeetingEventAdapter eventListener;
    private String roomId;
    private boolean isHost;
    private JoinParams joinParams;
    /**
     * Starts at GONE, so isActive reports false until init runs.
     */
    private HandleType state = HandleType.GONE;
    /**
     * Once set, JoinEventListener's engine callbacks return early; server responses already in
     * flight still reach the callback.
     */
    private boolean released = false;
    private String pushUrl;

    /**
     * Publishes only when init received a non-empty push URL; callers run it on both success and
     * failure of create or join.
     */
    private void startPushStream() {
        if (!TextUtils.isEmpty(pushUrl)) {
            session.addPublishStreamUrl(pushUrl);
        }
    }

    public interface JoinCallback {
        void onJoinSuccess(JoinCtoModel model);

        boolean isJoinPending();

        void onFail(String msg);
    }

    public void init(
            String roomId,
            boolean isHost,
            MeetingEngine session,
            JoinParams joinParams,
            CropRegion cropRegion,
            String pushUrl,
            JoinCallback joinCallback) {
        this.roomId = roomId;
        this.isHost = isHost;
        this.session = session;
        this.joinParams = joinParams;
        this.pushUrl = pushUrl;
        this.callback = joinCallback;
        this.eventListener = new JoinEventListener(roomId);
        this.state = HandleType.READY;
        MeetingManager.getInstance().disableSdkFeatures();
        // Registered before login so the login result reaches the listener.
        MeetingEventDispatcher.getInstance().register(eventListener);
        session.setVideoEncoderConfig(cropRegion);
        session.setFrameRate(25);
        // Starts the chain: onLogin then creates or joins the room with joinParams.
        session.login(null, null, null);
    }

    public boolean isActive() {
        return state == HandleType.ING || state == HandleType.READY;
    }

    /**
     * 请求加入房间
     */
    public void requestJoin(String signId, boolean isHost, String pushUrl) {
        // Uses the room id from init; the isHost and pushUrl arguments are sent as given and do
        // not touch the fields set by init. Success sets the state to GONE and calls
        // onJoinSuccess.
        MeetingRequest.joinMeeting(roomId, signId, isHost, pushUrl, new JoinResultCallback());
    }

    /**
     * The creator relates the meeting to another group; the same group again does nothing.
     */
    public void relateGroup(final String groupId, boolean isCreator, String currentRelateGroupId) {
        if (!isCreator || TextUtils.equals(groupId, currentRelateGroupId)) {
            return;
        }
        MeetingRequest.relateGroup(roomId, groupId, new RequestCallback<RelateGroupCtoModel>() {
            @Override
            protected void onSuccess(RelateGroupCtoModel result) {
                super.onSuccess(result);
                // The local model changes only after the server confirms; on failure the old group
                // id stays.
                MeetingManager.getInstance().getMeetingModel().setRelateGroupId(groupId);
            }
        });
    }

    /**
     * Only detaches this helper; the engine session is neither left nor logged out here.
     */
    public void release() {
        released = true;
        MeetingEventDispatcher.getInstance().unregister(eventListener);
    }

    /**
     * 请求加入会议返回
     */
    private class JoinResultCallback extends RequestCallback {

        @Override
        public boolean onError(NetworkException e) {
            super.onError(e);
            callback.onFail(e.getErrorMessage());
            return true;
        }

        @Override
        protected void onSuccess(Object o) {
            // Assumes the server result of a join or create report is a JoinCtoModel; any other
            // type throws ClassCastException.
            handleJoinSuccess((JoinCtoModel) o);
        }

        private void handleJoinSuccess(JoinCtoModel model) {
            super.onSuccess(model);
            // Leaves the active states before notifying, so isActive is already false inside
            // onJoinSuccess.
            state = HandleType.GONE;
            callback.onJoinSuccess(model);
        }
    }

    /**
     * sdk登录、创房和加入房间回调
     */
    private class JoinEventListener extends MeetingEventAdapter {

        private JoinEventListener(String meetingId) {
            super(meetingId);
        }

        @Override
        public void onLogin(boolean isSuccess, String errorMessage) {
            super.onLogin(isSuccess, errorMessage);
            Logger.d(TAG, "onLogin: " + isSuccess);
            // Checked after logging, so a login result arriving after release still shows in the
            // log.
            if (released) return;
            if (isSuccess) {
                Logger.d(TAG, "onLogin: " + joinParams.toString());
                //判断是否主持人
                if (MeetingJoinHelper.this.isHost) {
                    session.setClientRole(1);
                    session.createRoom(joinParams);
                } else {
                    session.setClientRole(MeetingManager.getInstance().getAudienceRoleType());
                    session.joinRoom(joinParams);
                }
            } else {
                callback.onFail(errorMessage);
            }
        }

        @Override
        public void onCreateRoom(boolean isSuccess, String errorMessage) {
            super.onCreateRoom(isSuccess, errorMessage);
            Logger.d(TAG, "onCreateRoom: ");
            if (released) return;
            // The push stream starts whether or not creation succeeded.
            startPushStream();
            if (isSuccess) {
                // With a join still pending, the server report is skipped and requestJoin finishes
                // the join later.
                if (callback.isJoinPending()) {
                    state = HandleType.ING;
                } else {
                    MeetingRequest.reportCreateRoom(roomId, true, new JoinResultCallback());
                }
            } else {
                MeetingRequest.reportCreateRoom(roomId, false, new RequestCallback());
                callback.onFail(errorMessage);
            }

        }

        @Override
        public void onJoinRoom(boolean isSuccess, String errorMessage) {
            super.onJoinRoom(isSuccess, errorMessage);
            if (released) return;
            startPushStream();
            if (isSuccess) {
                // Unlike the host path, the audience report is sent at once and its success
                // completes the join the same way JoinResultCallback does.
                MeetingRequest.reportJoinRoom(roomId, true, new RequestCallback() {
                    @Override
                    public boolean onError(NetworkException e) {
                        super.onError(e);
                        callback.onFail(e.getErrorMessage());
                        return true;
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        handleJoinSuccess((JoinCtoModel) o);
                    }

                    private void handleJoinSuccess(JoinCtoModel model) {
                        super.onSuccess(model);
                        state = HandleType.GONE;
                        callback.onJoinSuccess(model);
                    }
                });
            } else {
                MeetingRequest.reportJoinRoom(roomId, false, new RequestCallback());
                callback.onFail(errorMessage);
            }
        }

    }
}
