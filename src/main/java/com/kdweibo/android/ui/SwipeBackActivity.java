/*
 * Finishes the screen on a rightward swipe that starts at the left edge. Touches are watched in
 * dispatchTouchEvent, before any child view sees them. They are still passed on unless the swipe
 * closes the screen.
 */
package com.kdweibo.android.ui;

import android.view.MotionEvent;

/**
 * A screen that closes when the user swipes right from its left edge.
 */
public class SwipeBackActivity extends KDWeiboFragmentActivity {
    /** A swipe must start this close to the left edge (dp). */
    private static final int EDGE_DP = 24;
    /**
     * -1 means the current gesture did not start at the edge.
     */
    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Example: at density 2.0 the edge band is the first 48 px.
                boolean atEdge = ev.getX() <= EDGE_DP * getResources().getDisplayMetrics().density;
                downX = atEdge ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: on a 1080 px wide window, the move must exceed 360 px and be more than
                // twice its vertical drift.
                float dx = ev.getX() - downX;
                // A mostly horizontal move over a third of the width goes back.
                if (downX >= 0 && dx > getWindow().getDecorView().getWidth() / 3f
                        && dx > 2 * Math.abs(ev.getY() - downY)) {
                    downX = -1;
                    finish();
                    // Returning true consumes the up event, so child views do not receive it.
                    return true;
                }
                downX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
