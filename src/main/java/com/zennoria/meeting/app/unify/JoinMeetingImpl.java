/*
 * Stores the meeting id, converted from the room id, and the room id itself in MeetingRoomManager.
 * Then shows the loading view, fetches the MeetingCtoModel and starts MeetingActivity with it. A
 * join coming from an incoming call also finishes that calling activity. On error the loading view
 * is dismissed before the default error handling runs.
 */
package com.zennoria.meeting.app.unify;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.manager.MeetingRoomManager;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.util.MeetingIdConverter;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.loading.LoadingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * Joins a meeting: fetches its model from the server under the loading view, then opens the
 * meeting screen (closing the incoming-call screen it came from). A failure's message is shown.
 */
public class JoinMeetingImpl implements IJoinMeeting {

    @Override
    public void joinMeeting(final FragmentActivity activity, String roomId, final FromType from, String name) {
        // Stored before the request, so the manager holds this room even when the fetch fails.
        MeetingRoomManager.getInstance().setMeetingId(MeetingIdConverter.toMeetingId(roomId));
        MeetingRoomManager.getInstance().setYzjRoomId(roomId);
        LoadingManager.getInstance().show(activity);
        MeetingRequest.getMeeting(roomId, new RequestCallback<MeetingCtoModel>() {
            @Override
            protected void onSuccess(MeetingCtoModel model) {
                MeetingActivity.start(activity, false, model);
                // Only a call-originated join closes the activity it came from. Other origins
                // leave it open under the meeting screen.
                if (from == FromType.CALLING) {
                    activity.finish();
                }
            }

            @Override
            public boolean onError(NetworkException e) {
                LoadingManager.getInstance().dismiss();
                // Returning super's result keeps the default error handling, which shows the
                // message.
                return super.onError(e);
            }
        });
    }
}
