/*
 * One process-wide instance hands out a ring controller and a minutes-page opener, each created
 * once and shared by every caller. The ringtone is held between calls, so a later call can stop
 * what an earlier call started.
 */
package com.galvonex.meeting.common.audio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.app.AppContext;

/**
 * The meeting's sounds and after-meeting pages: the incoming-call ring, and the meeting's
 * minutes ("short-hand") page opened when the host ends a meeting.
 */
public class MeetingAudioHelper {
    private static final MeetingAudioHelper instance = new MeetingAudioHelper();

    private final RingController ringController = new RingController();
    private final ShortHandHandler shortHandHandler = new ShortHandHandler();

    public static MeetingAudioHelper getInstance() {
        return instance;
    }

    public RingController getRingController() {
        return ringController;
    }

    public ShortHandHandler getShortHandHandler() {
        return shortHandHandler;
    }

    /** Plays the device's ringtone while ringing. */
    public static class RingController {
        /**
         * Non-null while a ringtone fetched here is held; setRinging(true) does nothing while it
         * is set, so repeated calls never start a second sound.
         */
        private Ringtone ringtone;

        public void setRinging(boolean ringing) {
            if (ringing && ringtone == null) {
                ringtone = RingtoneManager.getRingtone(AppContext.get(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                // getRingtone can return null; then nothing plays and the field stays null, so the
                // next setRinging(true) tries again.
                if (ringtone != null) {
                    ringtone.play();
                }
            } else if (!ringing && ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
        }
    }

    /** Opens a meeting's minutes page in the viewer for its link. */
    public static class ShortHandHandler {
        public void openShortHand(Context context, String url, String appId, String title) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // NEW_TASK lets a non-activity context start the viewer; the title travels along as
            // EXTRA_TITLE.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .putExtra(Intent.EXTRA_TITLE, title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can open the link, the failure is printed and nothing opens.
                e.printStackTrace();
            }
        }
    }
}
