/*
 * Drops null and quickly repeated values before they reach ThreadMutableLiveData, keeping the last
 * accepted value and the time it was accepted.
 */
package com.galvonex.livedata;

import android.os.Looper;
import android.os.SystemClock;

/**
 * A {@link ThreadMutableLiveData} for messages that drops null values and a value equal to the
 * last one taken within {@link #REPEAT_WINDOW_MS}, so a message raised again and again (such as
 * "network poor") shows once rather than in a row.
 */
public class FilterLiveData<T> extends ThreadMutableLiveData<T> {
    static final long REPEAT_WINDOW_MS = 2000;
    private T last;
    private long lastTime;

    @Override
    public void setValue(T value) {
        // Filtered on the main thread, where ThreadMutableLiveData sets every value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            long now = SystemClock.uptimeMillis();
            // The window runs from the last accepted value, not the last dropped one: "poor" at 0
            // ms is shown, at 1500 ms dropped, and at 2100 ms shown again.
            if (value == null || (value.equals(last) && now - lastTime < REPEAT_WINDOW_MS)) {
                return;
            }
            last = value;
            lastTime = now;
        }
        // Off the main thread the value passes unfiltered to super, which posts a call to
        // setValue; that call runs this override on the main thread and is filtered then.
        super.setValue(value);
    }
}
