/*
 * Adds a TextView straight to the WindowManager as an overlay window and tracks it in
 * floatingView, which is non-null exactly while the window is added; show, dismiss and isShowing
 * all key off that field, and a tap removes the window before reopening MeetingActivity.
 */
package com.zennoria.meeting.app.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvonex.app.AppContext;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * The small window over other apps that stands for the meeting while its screen is closed
 * (shown only with the overlay permission); a tap on it reopens the meeting screen.
 */
public class FloatingViewManager {
    private static final FloatingViewManager instance = new FloatingViewManager();

    private View floatingView;

    public static FloatingViewManager getInstance() {
        return instance;
    }

    private WindowManager windowManager() {
        return (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        final Context context = AppContext.get();
        // Returns early if already shown, so repeated calls never stack windows, or if the app may
        // not draw overlays, in which case nothing is shown.
        if (floatingView != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(R.string.meeting_floating_text);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(0xFFFFFFFF);
        // 12 dp in pixels: at density 3.0 the padding is 36 px on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> {
            dismiss();
            MeetingActivity.resume(context);
        });
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, older versions use
        // TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager().addView(view, params);
        floatingView = view;
    }

    public void dismiss() {
        // Does nothing when no window is shown, so a second call has no effect.
        if (floatingView != null) {
            windowManager().removeView(floatingView);
            floatingView = null;
        }
    }

    public boolean isShowing() {
        return floatingView != null;
    }
}
