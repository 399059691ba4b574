/*
 * Listens to the engine's stream events from construction until release and keeps the latest stats
 * and the latest frame for each stream uid. Stats go to the overlay listener only while debug is
 * on. A frame goes to the frame listener only when it is the stream's first, or when its width,
 * height or rotation differs from the last one kept.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingEventDispatcher;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the engine's video streams: keeps each stream's stats for the debug overlay (reported
 * while debug is on) and reports a stream's frame when its size or rotation changes (once a user
 * is selected, the full-screen stream's only).
 */
public class VideoStatsHelper {
    private final Map<String, StreamStats> stats = new HashMap<>();
    /**
     * Last frame kept per uid; frames dropped by the full-screen filter are never stored.
     */
    private final Map<String, VideoFrame> frames = new HashMap<>();
    private final MeetingEventAdapter eventListener;
    private StatsListener statsListener;
    private FrameListener frameListener;
    /**
     * Set by the first selectUser and never cleared here.
     */
    private boolean selected;
    private boolean debug;

    public VideoStatsHelper(String roomId) {
        eventListener = new MeetingEventAdapter(roomId) {
            @Override
            public void onStreamStats(StreamStats streamStats) {
                onStats(streamStats);
            }

            @Override
            public void onVideoFrame(VideoFrame frame) {
                onFrame(frame);
            }
        };
        MeetingEventDispatcher.getInstance().register(eventListener);
    }

    public void setStatsListener(StatsListener statsListener) {
        this.statsListener = statsListener;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /** From the first selection on, only the full-screen stream's frames are reported. */
    public synchronized void selectUser(String userId) {
        selected = true;
    }

    /**
     * Returns the new state; turning debug on sends nothing until the next stats arrive.
     */
    public synchronized boolean toggleDebug() {
        debug = !debug;
        return debug;
    }

    public void release() {
        MeetingEventDispatcher.getInstance().unregister(eventListener);
        statsListener = null;
        frameListener = null;
    }

    private synchronized void onStats(StreamStats streamStats) {
        stats.put(streamStats.getUid(), streamStats);
        if (debug && statsListener != null) {
            // A copy, so the listener can keep the map while later stats update this one.
            statsListener.onVideoStatsChanged(new HashMap<>(stats));
        }
    }

    private synchronized void onFrame(VideoFrame frame) {
        // Once a user was selected, frames of any stream other than MeetingManager's full-screen
        // uid are dropped before they are stored.
        if (selected && !TextUtils.equals(MeetingManager.getInstance().getFullUid(), frame.getUid())) {
            return;
        }
        VideoFrame last = frames.put(frame.getUid(), frame);
        // With a kept 640x360 frame at rotation 0, a new 640x360 frame at rotation 90 is reported,
        // and a second one at rotation 90 is not.
        boolean changed = last == null || last.getWidth() != frame.getWidth()
                || last.getHeight() != frame.getHeight() || last.getRotation() != frame.getRotation();
        if (changed && frameListener != null) {
            frameListener.onFrameChanged(frame);
        }
    }

    public interface FrameListener {
        void onFrameChanged(VideoFrame frame);
    }

    public interface StatsListener {
        void onVideoStatsChanged(Map<String, StreamStats> stats);
    }
}
