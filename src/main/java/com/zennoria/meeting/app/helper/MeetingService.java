/*
 * Keeps the process alive for a meeting as a sticky service and tears the meeting down when the
 * user removes the app's task. Binding returns a binder with no methods.
 */
package com.zennoria.meeting.app.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.galvonex.log.Logger;

public class MeetingService extends Service {

    private static final String TAG = MeetingService.class.getSimpleName();
    private LocalBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate: ");
        binder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent is otherwise ignored.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.d(TAG, "onTaskRemoved: ");
        // The meeting is marked as leaving through the chained setter before it is destroyed.
        MeetingManager.getInstance().setLeaving(true).destroy();
    }

    private static class LocalBinder extends Binder {

    }
}
