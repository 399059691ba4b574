/*
 * Turns the meeting screen's member list into four attendee channels: the users present, the
 * invitees not among them, and the two counts. It observes the hub's member list from construction
 * until onCleared. For live meetings it also asks the socket helper to sync members. Invitations
 * go through InviteHelper, which shares shareData, and share() sends the text through the system
 * chooser.
 */
package com.zennoria.meeting.app.ui.attendee;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel;
import com.zennoria.meeting.app.ui.share.core.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the attendee screens: the members of the running meeting and those invited who have
 * not joined, their counts, and invitations to share.
 */
public class AttendeeViewModel extends ChildMeetingViewModel {
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> joinedData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> uncommittedData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Integer> joinedCountData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Integer> uncommittedCountData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<ShareInfo> shareData = new ThreadMutableLiveData<>();
    /**
     * Field initializers run after ChildMeetingViewModel's constructor, so meetingHost is already
     * available for getMeetingModel here.
     */
    private final InviteHelper inviteHelper = new InviteHelper(getMeetingModel(), shareData);

    private final Observer<List<MeetingUserStatusModel>> membersObserver = new Observer<List<MeetingUserStatusModel>>() {
        @Override
        public void onChanged(List<MeetingUserStatusModel> members) {
            onMembersChanged(members != null ? members : new ArrayList<MeetingUserStatusModel>());
        }
    };

    public AttendeeViewModel() {
        // observeForever has no lifecycle owner, so the removeObserver in onCleared is the only
        // thing that stops these callbacks.
        meetingHost.getEventHub().getMembersData().observeForever(membersObserver);
        // a live meeting's member list misses the viewers who joined later: the audience is pulled
        if (getMeetingModel().isLiveMeeting()) {
            meetingHost.getSocketHelper().syncMembers();
        }
    }

    private void onMembersChanged(List<MeetingUserStatusModel> members) {
        List<MeetingUserStatusModel> uncommitted = new ArrayList<>();
        // Invitees are rebuilt on every member change from cached details and compared to the
        // members with equals. Example: with invitees A, B and C and members A and X, the
        // not-joined list is B and C, and both counts are 2.
        for (String userId : getMeetingModel().getInviteeUserIds()) {
            MeetingUserStatusModel invitee = MeetingUserStatusModel.generate(userId, meetingHost.getCommonHelper().getCachedPersonDetail(userId));
            if (!members.contains(invitee)) {
                uncommitted.add(invitee);
            }
        }
        // The list is copied so that later changes to the hub's list do not alter what the
        // attendee screens hold.
        joinedData.setValue(new ArrayList<>(members));
        uncommittedData.setValue(uncommitted);
        joinedCountData.setValue(members.size());
        uncommittedCountData.setValue(uncommitted.size());
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingHost.getMeetingModel();
    }

    /** Whether the meeting is in host mode, as the meeting screen publishes it. */
    public ThreadMutableLiveData<Boolean> getHostModeData() {
        return meetingHost.getEventHub().getHostModeData();
    }

    public void setHostMode(boolean hostMode) {
        meetingHost.setHostMode(hostMode);
    }

    public InviteHelper getInviteHelper() {
        return inviteHelper;
    }

    public LiveData<List<MeetingUserStatusModel>> getJoinedData() {
        return joinedData;
    }

    public LiveData<List<MeetingUserStatusModel>> getUncommittedData() {
        return uncommittedData;
    }

    public ThreadMutableLiveData<Integer> getJoinedCountData() {
        return joinedCountData;
    }

    public ThreadMutableLiveData<Integer> getUncommittedCountData() {
        return uncommittedCountData;
    }

    public ThreadMutableLiveData<ShareInfo> getShareData() {
        return shareData;
    }

    /** Offers the text to the apps that can send it. */
    public void share(ShareInfo info, Activity activity) {
        // Only the text goes into the message; the title is used as the chooser's heading.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, info.getText());
        activity.startActivity(Intent.createChooser(send, info.getTitle()));
    }

    @Override
    protected void onCleared() {
        // This must happen here, or the hub would keep calling into a cleared view model and keep
        // it in memory.
        meetingHost.getEventHub().getMembersData().removeObserver(membersObserver);
        super.onCleared();
    }
}
