/*
 * Lists the notification channels; each carries the id, string resource name and importance that
 * NotificationHelper.createBuilder registers.
 */
package com.kdweibo.android.ui.notification;

import androidx.annotation.StringRes;

import com.zennoria.meeting.app.R;

/**
 * The app's notification channels: id, user-visible name and importance.
 */
public enum NotifyChannelType {
    /**
     * The id is the system's key for the channel, so changing it creates a new channel beside the
     * old one instead of renaming it.
     */
    MEETING_ING("meeting_ing", R.string.meeting_notification_channel, 4);

    final String id;
    @StringRes
    final int name;
    final int importance;

    NotifyChannelType(String id, @StringRes int name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }
}
