/*
 * Issues the meeting's server requests through MeetingRequest and applies the replies to
 * MeetingManager or the screen's helpers, taking the room id, meeting model, event hub and the
 * media and RTC helpers from ThreadedUiHelper. The two replies that carry room-wide state check
 * that the room is still the current one before applying it, and local changes reach the screen
 * through the event hub's data holders.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.log.Logger;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingHost;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;

/**
 * Host mode (only the users the host lets on speak) and the meeting state kept in step with the
 * server: the mode, the meeting state, the members and the list of users on the mike.
 */
public class HostModeHelper extends ThreadedUiHelper {
    private static final String TAG = "HostModeHelper";

    public HostModeHelper(MeetingHost host) {
        super(host, TAG);
    }

    /** Asks the server to switch host mode on or off; the manager takes the mode it replies. */
    public void changeHostMode(boolean hostMode) {
        // Only onSuccess is overridden, so when the request fails this helper leaves the manager's
        // mode as it was.
        MeetingRequest.changeMode(getRoomId(), hostMode, new RequestCallback<Integer>() {
            @Override
            protected void onSuccess(Integer mode) {
                super.onSuccess(mode);
                MeetingManager.getInstance().setMode(mode);
            }
        });
    }

    /** Pulls the meeting state (end, host, mode, shares, main screen) into the manager. */
    public void syncMeeting() {
        MeetingMediaController media = getRenderHelper();
        final String roomId = getRoomId();
        // The local mic and camera are sent as 1 for on and 0 for off, read at the moment of the
        // request.
        MeetingRequest.queryMeetingState(roomId, getMeetingModel().getUserInfo().getUid(),
                media.isMicOn() ? 1 : 0, media.isCameraOn() ? 1 : 0, new RequestCallback<MeetingStateBean>() {
                    @Override
                    protected void onSuccess(MeetingStateBean state) {
                        super.onSuccess(state);
                        // A late reply of a meeting already left must not end or change the next one.
                        if (roomId.equals(MeetingManager.getInstance().getRoomId())) {
                            MeetingManager.getInstance().handleMeetingState(state, false);
                        }
                    }
                });
    }

    /** Pulls the users on the mike into the manager. */
    public void syncConMike() {
        MeetingRequest.queryConMikeList(getRoomId(), new RequestCallback<MeetingUserStatusListModel>() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel list) {
                super.onSuccess(list);
                MeetingManager.getInstance().refreshLinkedUser(list);
            }
        });
    }

    /** Pulls the members already in the room into the member list and the online total. */
    public void syncMembers() {
        final String roomId = getRoomId();
        final MeetingShowingInstance showing = MeetingShowingInstance.getInstance();
        // Count taken before the request, compared in the reply to spot join or quit pushes that
        // arrived meanwhile.
        final int total = showing.getCount();
        MeetingRequest.queryMembers(roomId, new RequestCallback<MeetingUserStatusListModel>() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel members) {
                super.onSuccess(members);
                if (roomId.equals(MeetingManager.getInstance().getRoomId())) {
                    // a join or quit pushed meanwhile brought a total at least as new
                    if (showing.getCount() == total) {
                        // Example: the count is 5 when sent and no push comes, so a reply listing
                        // 7 members sets the total to 7; had a join push made it 6, the reply's
                        // total would be skipped. The members are added either way.
                        showing.setTotal(members.getList().size());
                    }
                    getRtcHelper().addMembers(members.getList());
                }
            }
        });
    }

    /** Publishes the meeting's mode to the screen. */
    public void syncMode() {
        // Reads the mode from the meeting model, not the server, so it shows whatever was last
        // stored there.
        getEventHub().getHostModeData().setValue(getMeetingModel().isHostMode());
    }

    /** A new host needs the current list of users on the mike. */
    public void syncHost() {
        syncConMike();
    }

    /** The host in host mode sees the changed list of users on the mike at once. */
    public void onConMikeChanged(boolean myHostMode) {
        if (myHostMode) {
            getEventHub().getConMikeRefreshData().setValue(true);
        }
    }

    /** The host removed a user: the user leaves the member list. */
    public void onKicked(String userId) {
        // Builds a model from the user id alone, with a null uid, to name the member removed.
        getRtcHelper().removeMember(MeetingUserStatusModel.generate(userId, null));
    }

    /** Called by a share view when it goes away; nothing is registered for a view. */
    public void unregister(String tag) {
        Logger.d(TAG, "unregister: " + tag);
    }
}
