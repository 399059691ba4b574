/*
 * A process-wide list of reload listeners; refresh calls each one in the order it was added.
 */
package com.galvonex.meeting.common.manager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Asks the views that show the meetings in progress (list, banners) to reload them, after a
 * meeting started or ended here.
 */
public class MeetingListRefresher {
    private static final MeetingListRefresher instance = new MeetingListRefresher();

    /**
     * A set, so a listener added twice is still called only once per refresh.
     */
    private final Set<Listener> listeners = new LinkedHashSet<>();

    public static MeetingListRefresher getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        // Iterating a copy lets a listener add or remove listeners during onRefresh without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onRefresh();
        }
    }

    public interface Listener {
        void onRefresh();
    }
}
