/*
 * Sends the invite and relate-group requests for the room of the given MeetingCtoModel. A
 * successful reply becomes a toast string pushed to toastData or, when relating leaves members
 * behind, a LinkGroupErrorDialogFragment listing them. Each success callback checks the released
 * flag first, so a reply that arrives after release() changes neither the toast data nor the
 * activity. Errors are not overridden here, so RequestCallback's default handling applies.
 */
package com.zennoria.meeting.app.ui.social;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.meeting.common.request.RequestCallback;
import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.RelateGroupCtoModel;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;
import com.zennoria.meeting.app.ui.main.live.LinkGroupErrorDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The social side of a meeting: inviting people and relating the meeting to its group. Results
 * are told as toasts; replies that arrive after {@link #release()} are dropped.
 */
public class SocialViewModelAdapter {
    private final MeetingCtoModel meetingModel;
    private final FilterLiveData<String> toastData;
    /**
     * Set only by release() and never set back to false, so a released adapter stays silent for
     * good.
     */
    private boolean released;

    public interface Host {
        SocialViewModelAdapter getSocialAdapter();
    }

    public SocialViewModelAdapter(MeetingCtoModel meetingModel, FilterLiveData<String> toastData) {
        this.meetingModel = meetingModel;
        this.toastData = toastData;
    }

    /**
     * The user ids go to the request unchanged. The toast confirms only that the request
     * succeeded.
     */
    public void invite(List<String> userIds) {
        MeetingRequest.invite(meetingModel.getRoomId(), userIds, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                // super runs before the released check, so the base callback's handling happens
                // even after release.
                super.onSuccess(s);
                if (!released) {
                    toastData.setValue(ObjectUtils.getString(R.string.meeting_toast_invite_sent));
                }
            }
        });
    }

    /** Relates the meeting to its group again; the members who could not be added are listed. */
    public void autoRelate(final Activity activity) {
        MeetingRequest.relateGroup(meetingModel.getRoomId(), meetingModel.getRelateGroupId(), new RequestCallback<RelateGroupCtoModel>() {
            @Override
            protected void onSuccess(RelateGroupCtoModel result) {
                super.onSuccess(result);
                if (released) {
                    return;
                }
                // A null or empty list means no one was left out, so only the done toast shows.
                if (result.getList() == null || result.getList().isEmpty()) {
                    toastData.setValue(ObjectUtils.getString(R.string.meeting_toast_relate_group_done));
                    return;
                }
                List<PersonDetail> persons = new ArrayList<>();
                // Each returned id is looked up in the host's person cache.
                for (String userId : result.getList()) {
                    PersonDetail person = MeetingShowingInstance.getInstance().meetingHost.getCommonHelper().getCachedPersonDetail(userId);
                    // Ids with no cached PersonDetail are skipped. The dialog can therefore list
                    // fewer people than the server returned, or none at all. For example, three
                    // ids with one cached shows one person.
                    if (person != null) {
                        persons.add(person);
                    }
                }
                LinkGroupErrorDialogFragment dialog = new LinkGroupErrorDialogFragment();
                dialog.personDetails = persons;
                // The cast requires the activity passed to autoRelate to be a FragmentActivity.
                // The string is the dialog's tag in the fragment manager.
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "LinkGroupErrorDialogFragment");
            }
        });
    }

    /**
     * Does not cancel requests in flight. It only silences what their success callbacks would do.
     */
    public void release() {
        released = true;
    }
}
