/*
 * The host is read once at construction, from MeetingShowingInstance.getInstance(), which makes a
 * new instance if none exists; of returns one model per class per activity.
 */
package com.zennoria.meeting.app.ui.child;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennoria.meeting.app.ui.MeetingHost;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;

/**
 * View model of a screen opened from the meeting screen (attendees and the like): it reaches the
 * running meeting through the showing meeting's host.
 */
public abstract class ChildMeetingViewModel extends ViewModel {
    protected final MeetingHost meetingHost = MeetingShowingInstance.getInstance().meetingHost;

    public static <T extends ViewModel> T of(FragmentActivity activity, Class<T> modelClass) {
        return ViewModelProviders.of(activity).get(modelClass);
    }
}
