/*
 * Holds the fixed int ids under which notifications are posted and cancelled.
 */
package com.kdweibo.android.ui.notification;

/**
 * Ids of the app's notifications.
 */
public final class NotificationIds {
    /** The ongoing meeting. */
    public static final int MEETING = 0x4d01;

    private NotificationIds() {
    }
}
