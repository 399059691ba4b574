/*
 * Backs the leave-mike flow: askDisconnect posts to disconnectAskData, AttendeeActionBinder turns
 * that into a dialog, and confirming it calls disconnect, which sends the request and on success
 * updates the render state, the device state and the toast.
 */
package com.zennoria.meeting.app.ui.attendee.action;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.request.RequestCallback;
import com.kdweibo.android.util.ObjectUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.ui.MeetingHost;

/**
 * The attendee actions of the meeting screen's view model.
 */
public class AttendeeActionHelper implements AttendeeAction {
    private final MeetingCtoModel meetingModel;
    private final FilterLiveData<String> toastData;
    private final MeetingHost host;
    /**
     * Owned here and handed out through getDisconnectAskData; askDisconnect is the only writer in
     * this class.
     */
    private final ThreadMutableLiveData<Boolean> disconnectAskData = new ThreadMutableLiveData<>();

    public AttendeeActionHelper(MeetingCtoModel meetingModel, FilterLiveData<String> toastData, MeetingHost host) {
        this.meetingModel = meetingModel;
        this.toastData = toastData;
        this.host = host;
    }

    /** This user is on the mike and wants off: asked first. */
    public void askDisconnect() {
        disconnectAskData.setValue(true);
    }

    @Override
    public ThreadMutableLiveData<Boolean> getDisconnectAskData() {
        return disconnectAskData;
    }

    @Override
    public void disconnect() {
        // Only onSuccess is overridden, so on failure nothing here changes: the render helper,
        // device state and toast are touched only after the request succeeds.
        MeetingRequest.connect(meetingModel.getRoomId(), false, false, false, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                host.getRenderHelper().leaveMeeting();
                MeetingManager.getInstance().notifyDeviceUpdated();
                toastData.setValue(ObjectUtils.getString(R.string.meeting_toast_left_mike));
            }
        });
    }
}
