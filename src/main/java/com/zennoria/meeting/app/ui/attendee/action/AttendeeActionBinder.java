/*
 * Turns an AttendeeAction's disconnect request into a confirmation dialog on a given activity and
 * calls disconnect when the user presses the dialog's right button. It holds no state, so the
 * single shared instance serves every activity.
 */
package com.zennoria.meeting.app.ui.attendee.action;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.R;

/**
 * Shows the confirmations of an attendee action on the screen and confirms them back.
 */
public final class AttendeeActionBinder {
    public static final AttendeeActionBinder instance = new AttendeeActionBinder();

    private AttendeeActionBinder() {
    }

    public void bind(final FragmentActivity activity, final AttendeeAction action) {
        // Observed with the activity as lifecycle owner, so the observer goes away when the
        // activity is destroyed; the Boolean is not read, and any emitted value shows the dialog.
        action.getDisconnectAskData().observeEvent(activity, new ThreadMutableLiveData.EventObserver<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean ask) {
                new MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_dialog_disconnect_title)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment fragment) {
                                action.disconnect();
                            }
                        })
                        .create()
                        .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
    }
}
