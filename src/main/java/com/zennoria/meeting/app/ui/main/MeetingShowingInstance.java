/*
 * Keeps the state of the meeting screen that is showing in a lazily made singleton guarded by the
 * class lock. getInstance makes one on first use; release marks it dead, releases its person cache
 * and clears it, so the next getInstance starts over with fresh state, while code still holding
 * the old reference sees isAlive false.
 */
package com.zennoria.meeting.app.ui.main;

import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingViewModelDelegate;
import com.zennoria.meeting.app.ui.MeetingHost;

/**
 * State of the meeting screen that is showing: the online count, whether a file (not a screen) is
 * shared, and the host object whose person cache the view model uses. One instance per screen,
 * dropped by {@link #release()} when the view model is cleared.
 */
public class MeetingShowingInstance {
    private static MeetingShowingInstance instance;

    /**
     * Set when the instance is made, before the view model reads it: it holds the person cache
     * ({@link MeetingHost#getCommonHelper()}) and forwards the rest to the view model once it exists.
     */
    public final MeetingHost meetingHost = new MeetingViewModelDelegate(null) {
        private final PersonSyncHelper personSyncHelper = new PersonSyncHelper();

        @Override
        public PersonSyncHelper getCommonHelper() {
            return personSyncHelper;
        }
    };

    public final CallStateHelper callStateHelper = new CallStateHelper();

    /**
     * Starts true and is set false only by release.
     */
    private boolean alive = true;
    /**
     * Zero until setTotal is first called.
     */
    private int total;
    private boolean fileShare;

    public static synchronized MeetingShowingInstance getInstance() {
        if (instance == null) {
            instance = new MeetingShowingInstance();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.alive = false;
            // The cache belongs to this instance, so it is released before the reference is
            // dropped.
            instance.meetingHost.getCommonHelper().release();
            instance = null;
        }
    }

    /** True while the screen is showing; the user counts as present even when not connected. */
    public boolean isAlive() {
        return alive;
    }

    /**
     * Stores the count as given; nothing here checks its range.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /** The number of people online, as last reported. */
    public int getCount() {
        return total;
    }

    public boolean isFileShare() {
        return fileShare;
    }

    public void setFileShare(boolean fileShare) {
        this.fileShare = fileShare;
    }

    /** The raise-hand state of this user on the showing screen. */
    public static class CallStateHelper {
        /** The hand went down: no raised hand is left to reopen the mike on return. */
        public void onToggleOff() {
            MeetingManager.getInstance().getDeviceController().resetLastToggleTime();
        }
    }
}
