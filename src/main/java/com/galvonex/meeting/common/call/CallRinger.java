/*
 * Starts and stops the call alert. It switches the shared ring controller from MeetingAudioHelper
 * on or off and, where the device has a vibrator, runs a repeating vibration until it is
 * cancelled.
 */
package com.galvonex.meeting.common.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

import com.galvonex.meeting.common.audio.MeetingAudioHelper;

class CallRinger {
    private Vibrator vibrator;
    private boolean ringing = false;

    CallRinger(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressLint("MissingPermission")
    void startRing() {
        // A repeated start is ignored while already ringing; stopRing has no such guard.
        if (ringing) {
            return;
        }
        try {
            MeetingAudioHelper.getInstance().getRingController().setRinging(true);
            if (vibrator.hasVibrator()) {
                // The pattern waits 200 ms and then alternates 200 ms on and 200 ms off. Repeat
                // index 1 loops from the second entry until cancel().
                vibrator.vibrate(new long[]{200, 200, 200, 200, 200, 200}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is set even when an exception was caught, so a failed start still blocks later
            // starts until stopRing runs.
            ringing = true;
        }
    }

    @SuppressLint("MissingPermission")
    void stopRing() {
        try {
            MeetingAudioHelper.getInstance().getRingController().setRinging(false);
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ringing = false;
        }
    }
}
