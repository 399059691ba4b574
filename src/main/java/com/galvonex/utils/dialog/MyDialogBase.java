/*
 * Adapts AlertDialog's button callback to a listener that receives the clicked button's view.
 */
package com.galvonex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The app's message dialog: a title, a message and up to three buttons that each close it and
 * run their listener.
 */
public class MyDialogBase extends AlertDialog {

    /** Runs when a button of the dialog is clicked, with that button's view. */
    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    public MyDialogBase(Context context) {
        super(context);
    }

    /** which: one of the DialogInterface.BUTTON_* values; listener may be null. */
    public void setButton(int which, CharSequence text, OnButtonClickListener listener) {
        // Calls AlertDialog's own setButton; AlertDialog dismisses after a button click, so the
        // listener runs as the dialog closes.
        setButton(which, text, (dialog, w) -> {
            if (listener != null) {
                // w is the clicked slot, and getButton maps it back to that button's view.
                listener.onButtonClick(getButton(w));
            }
        });
    }
}
