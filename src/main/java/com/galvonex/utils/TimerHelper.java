/*
 * Keeps a start point on the elapsedRealtime clock and posts a self-rescheduling tick to a
 * main-looper handler, so each tick lands on a whole second of the count. start resets the point
 * and fires onStart, each tick fires onTick, and stop removes the pending tick.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Counts a duration on the main thread and reports it once a second as "HH:mm:ss".
 */
public class TimerHelper {
    private static final long TICK_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A no-op default, so ticks before setCallback have a receiver.
     */
    private Callback callback = new Callback();
    private long base;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = getElapsed();
            callback.onTick(elapsed, format(elapsed));
            handler.postAtTime(this, nextTickUptime(elapsed));
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts counting from elapsedMs already passed. */
    public void start(long elapsedMs) {
        // Stopping first keeps a second start from running two tick chains.
        stop();
        // base is when the count would have been zero: resuming at 65000 ms shows 00:01:05 at
        // once.
        base = SystemClock.elapsedRealtime() - elapsedMs;
        running = true;
        callback.onStart(elapsedMs, format(elapsedMs));
        handler.postAtTime(tick, nextTickUptime(elapsedMs));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** The time counted so far, "" before the start. */
    public String getTimeText() {
        return running ? format(getElapsed()) : "";
    }

    private long getElapsed() {
        return SystemClock.elapsedRealtime() - base;
    }

    /** The next whole second of the count, on the handler's clock. */
    private long nextTickUptime(long elapsed) {
        // postAtTime uses the uptime clock, so the wait is added to uptimeMillis: at elapsed 2300
        // the next tick comes 700 ms later, at 3000.
        return SystemClock.uptimeMillis() + TICK_MS - elapsed % TICK_MS;
    }

    private static String format(long elapsedMs) {
        // Negative values clamp to zero; 3725000 ms formats as 01:02:05.
        long seconds = Math.max(0, elapsedMs) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Told of the start and of every tick; extend it for the events you need. */
    public static class Callback {
        public void onStart(long elapsedMs, String timeText) {
        }

        public void onTick(long elapsedMs, String timeText) {
        }
    }
}
