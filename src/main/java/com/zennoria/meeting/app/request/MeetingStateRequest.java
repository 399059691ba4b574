/*
 * Handles the result of a meeting-state request. A success first runs the base callback, then the
 * overridable onStateUpdated hook, and only then passes a non-null state bean to MeetingManager.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.app.helper.MeetingManager;

/**
 * 获取会议状态
 */
public class MeetingStateRequest extends RequestCallback<MeetingStateBean> {

    /**
     * This method is final, so a subclass can react through onStateUpdated but cannot skip or
     * reorder the manager update. The hook still runs when the bean is null.
     */
    protected final void handleSuccess(MeetingStateBean meetingStateBean) {
        super.onSuccess(meetingStateBean);
        onStateUpdated();
        if (meetingStateBean != null) {
            // The false flag is passed unchanged to MeetingManager; its meaning lies in
            // handleMeetingState.
            MeetingManager.getInstance().handleMeetingState(meetingStateBean, false);
        }
    }

    /**
     * This hook does nothing here. It runs after the base onSuccess and before MeetingManager sees
     * the state.
     */
    public void onStateUpdated() {

    }

    @Override
    public void onSuccess(MeetingStateBean meetingStateBean) {
        handleSuccess(meetingStateBean);
    }
}
