/*
 * Keeps at most one loading dialog, shown over a given activity and removed by the next show or
 * dismiss.
 */
package com.zennoria.meeting.app.loading;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The one "joining the meeting" loading view: shown over the screen that starts a join, and
 * dismissed by the meeting screen once it opens.
 */
public final class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();
    private Dialog dialog;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Closes any earlier dialog first, so a second show never leaves one behind.
        dismiss();
        dialog = new Dialog(activity);
        // Not cancelable, so only dismiss closes it.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when it was no longer showing, so a later dismiss does nothing.
            dialog = null;
        }
    }
}
