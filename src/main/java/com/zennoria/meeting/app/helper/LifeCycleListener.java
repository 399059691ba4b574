/*
 * Declares every callback the meeting's lifecycle raises toward the screen, from mode, title and
 * host changes to mute and kick orders, mike-apply results, state syncs and the end of the
 * meeting; a listener implements them all, or extends Adapter to override only a few.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * The meeting's lifecycle as {@link MeetingManager} tells it to the screen.
 */
public interface LifeCycleListener {

    void onModeChanged(int mode);

    void onTitleChanged(String title);

    void onLocalCallingChanged(boolean isCalling);

    /**
     * Carries the NetworkException of the failed rejoin, so the listener can read why it failed.
     */
    void onReJoinFail(NetworkException error);

    void onConMikeChanged(List<MeetingUserStatusModel> users);

    void muteCamera(boolean mute, String operatorUid);

    void audioRouteChanged(boolean locked);

    void muteMike(boolean mute, String operatorUid, boolean isAll);

    void kickByHost(String operatorUid);

    void onMeetingStateUpdate(MeetingStateBean model, boolean needUpdateUser);

    void onHostChangedByMySelf(String newHostId, String oldHostId);

    void hostChanged(String oldHostId, String newHostId, boolean followMe, int reason);

    void recordTime(String time);

    void onDestroy();

    void onDeviceUpdated();

    void onFinishByTransfer();

    void onApplyChanged(boolean isApply, boolean result, boolean byHostOrForeground);

    void onPoorNetwork();

    /** Empty bodies for every callback. */
    class Adapter implements LifeCycleListener {
        /**
         * Every body is empty, so an event a subclass does not override is dropped without effect;
         * a method added to the interface needs a body here too, or Adapter and every subclass
         * stop compiling.
         */
        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onLocalCallingChanged(boolean isCalling) {
        }

        @Override
        public void onReJoinFail(NetworkException error) {
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> users) {
        }

        @Override
        public void muteCamera(boolean mute, String operatorUid) {
        }

        @Override
        public void audioRouteChanged(boolean locked) {
        }

        @Override
        public void muteMike(boolean mute, String operatorUid, boolean isAll) {
        }

        @Override
        public void kickByHost(String operatorUid) {
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean model, boolean needUpdateUser) {
        }

        @Override
        public void onHostChangedByMySelf(String newHostId, String oldHostId) {
        }

        @Override
        public void hostChanged(String oldHostId, String newHostId, boolean followMe, int reason) {
        }

        @Override
        public void recordTime(String time) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onDeviceUpdated() {
        }

        @Override
        public void onFinishByTransfer() {
        }

        @Override
        public void onApplyChanged(boolean isApply, boolean result, boolean byHostOrForeground) {
        }

        @Override
        public void onPoorNetwork() {
        }
    }
}
