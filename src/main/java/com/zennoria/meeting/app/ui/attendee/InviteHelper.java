/*
 * Builds a meeting invitation and hands it on as a share: the text names the meeting's title and
 * room id, and setting shareData lets whoever observes it start the share.
 */
package com.zennoria.meeting.app.ui.attendee;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.kdweibo.android.util.ObjectUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.share.core.model.ShareInfo;

/**
 * Invites people to the meeting: the invitation (meeting title and room) goes out as a share.
 */
public class InviteHelper {
    private final MeetingCtoModel meetingModel;
    private final ThreadMutableLiveData<ShareInfo> shareData;

    InviteHelper(MeetingCtoModel meetingModel, ThreadMutableLiveData<ShareInfo> shareData) {
        this.meetingModel = meetingModel;
        this.shareData = shareData;
    }

    /**
     * @param singleMode true to remind those invited who have not joined, false for a new
     *                   invitation
     */
    public void invite(boolean singleMode) {
        // singleMode picks the reminder text instead of the new invitation; both take the same two
        // arguments, title first and room id second.
        String text = ObjectUtils.formatString(singleMode ? R.string.meeting_invite_remind : R.string.meeting_invite_text,
                meetingModel.getTitle(), meetingModel.getRoomId());
        shareData.setValue(new ShareInfo(ObjectUtils.getString(R.string.meeting_invite_title), text));
    }
}
