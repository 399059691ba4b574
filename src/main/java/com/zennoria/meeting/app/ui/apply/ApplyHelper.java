/*
 * Every change sends the listener a copy of the queue, then whether to show it. Showing also
 * requires the current user to be the host, looked up at that moment. The mutators are
 * synchronized and notify inside the lock, so the listener runs on the caller's thread while the
 * lock is held.
 */
package com.zennoria.meeting.app.ui.apply;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's queue of users asking to speak. The queue is shown to the host while it is not empty
 * and the host has not put it aside ({@link #ignore()}); a new request shows it again.
 */
public class ApplyHelper {
    private final MeetingHost host;
    private final List<MeetingUserStatusModel> applies = new ArrayList<>();
    private boolean ignored;
    private Listener listener;

    public ApplyHelper(MeetingHost host) {
        this.host = host;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void add(MeetingUserStatusModel user) {
        // A queued user is not added twice, as decided by equals. A repeat request still clears
        // ignored and notifies, which shows the queue again.
        if (!applies.contains(user)) {
            applies.add(user);
        }
        ignored = false;
        notifyChanged();
    }

    public synchronized void remove(MeetingUserStatusModel user) {
        // Nothing is sent when the user was not in the queue.
        if (applies.remove(user)) {
            notifyChanged();
        }
    }

    public synchronized void ignore() {
        ignored = true;
        notifyChanged();
    }

    public void release() {
        // After this, changes are still tracked but no longer reported.
        listener = null;
    }

    private void notifyChanged() {
        if (listener == null) {
            return;
        }
        listener.onListChanged(new ArrayList<>(applies));
        listener.onShowChanged(!ignored && !applies.isEmpty()
                && MeetingManager.getInstance().isHost(host.getMeetingModel().getUserInfo().getUserId()));
    }

    public interface Listener {
        void onShowChanged(boolean show);

        void onListChanged(List<MeetingUserStatusModel> users);
    }
}
