/*
 * Builds a MyDialogBase with title, message and two buttons, shows it, and returns it so the
 * caller can dismiss it later.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows the app's standard dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A dialog with a left (negative) and a right (positive) button; returns it shown. */
    public static MyDialogBase showTwoButtonDialog(Activity activity, String title, String message,
                                                   String leftText, MyDialogBase.OnButtonClickListener left,
                                                   String rightText, MyDialogBase.OnButtonClickListener right) {
        MyDialogBase dialog = new MyDialogBase(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Left maps to BUTTON_NEGATIVE and right to BUTTON_POSITIVE; a null listener gives a
        // button that only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, leftText, left);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, rightText, right);
        // The buttons are set before show(), which builds the dialog's views from them.
        dialog.show();
        return dialog;
    }
}
