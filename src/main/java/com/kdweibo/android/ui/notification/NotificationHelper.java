/*
 * Posts and cancels the app's notifications through the system NotificationManager, shared as one
 * instance. A caller builds a notification with createBuilder, which on Android 8.0 and later
 * registers the channel of the given type first. The caller then posts it with show and removes it
 * with cancel, using the same int id. show and cancel take the application context from
 * AppContext, so they need no Context argument.
 */
package com.kdweibo.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvonex.app.AppContext;

/**
 * Posts and cancels the app's notifications, creating each channel before its first use.
 */
public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder createBuilder(Context context, NotifyChannelType type) {
        // Notification channels exist only from API 26, so older devices skip registration;
        // registering an id that already exists again adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(
                    new NotificationChannel(type.id, context.getString(type.name), type.importance));
        }
        // NotificationCompat ignores the channel id on versions before API 26, so one builder path
        // serves all versions.
        return new NotificationCompat.Builder(context, type.id);
    }

    public void show(NotifyChannelType type, int id, Notification notification) {
        manager(AppContext.get()).notify(id, notification);
    }

    public void cancel(int id) {
        manager(AppContext.get()).cancel(id);
    }
}
