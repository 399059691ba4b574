/*
 * Shows a short toast of a string resource; it must be called on a thread with a Looper, normally
 * the main thread.
 */
package com.kdweibo.android.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, @StringRes int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
}
