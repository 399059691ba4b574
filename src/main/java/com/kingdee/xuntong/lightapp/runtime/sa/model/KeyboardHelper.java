/*
 * Infers the soft keyboard's height after each global layout of a window, from the gap between the
 * visible frame's bottom and the root view's height. It reports shown, hidden or idle to a
 * listener. One shared instance serves all callers. Each addListener call attaches its own layout
 * listener, which keeps its own last height and is never removed here.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a window: after each layout of the window's content it compares
 * the visible frame with the window's height.
 */
public final class KeyboardHelper {
    private static final KeyboardHelper INSTANCE = new KeyboardHelper();
    /** Below this share of the window's height a covered bottom is not the keyboard (bars). */
    private static final float MIN_KEYBOARD_SHARE = 0.15f;

    private KeyboardHelper() {
    }

    public static KeyboardHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param root        a view of the window to watch
     * @param changesOnly true: shown/hidden only when the keyboard's state or height changes,
     *                    other layouts give {@link Listener#onKeyboardIdle()}; false: every layout
     *                    gives shown or hidden
     */
    public void addListener(final View root, final Listener listener, final boolean changesOnly) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 equals no real height, so the first layout always reports shown or hidden, even
            // in changes-only mode.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int windowHeight = root.getRootView().getHeight();
                // The part of the window below the visible frame, covered by the keyboard or by
                // system bars.
                int covered = windowHeight - visible.bottom;
                // In a 2000 px window the cutoff is 300 px: 800 px covered counts as an 800 px
                // keyboard, while 120 px covered (a bar) becomes 0, meaning hidden.
                int height = covered > windowHeight * MIN_KEYBOARD_SHARE ? covered : 0;
                // An unchanged height in changes-only mode reports idle, so a keyboard that stays
                // up is not reported as shown again.
                if (changesOnly && height == lastHeight) {
                    listener.onKeyboardIdle();
                } else if (height > 0) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden();
                }
                // Updated after every callback, so idle repeats until the height changes.
                lastHeight = height;
            }
        });
    }

    public interface Listener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);

        void onKeyboardIdle();
    }
}
