/*
 * Snaps raw sensor angles to quarter turns and keeps the latest value for readers on any thread.
 */
package com.galvonex.face.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tracks the physical angle of the device (0, 90, 180 or 270) while the screen's orientation is
 * locked.
 */
public class ScreenOrientationListener extends OrientationEventListener {
    /**
     * Volatile so that a read from another thread sees the latest write; stays 0 until the first
     * known reading.
     */
    private volatile int rotation;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            // The nearest quarter turn, e.g. 44 gives 0 and 46 gives 90.
            rotation = (orientation + 45) / 90 * 90 % 360;
        }
    }

    public int getRotation() {
        return rotation;
    }
}
