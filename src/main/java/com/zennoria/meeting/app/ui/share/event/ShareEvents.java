/*
 * Gathers the event classes passed between the share pages and the view model, plus a swappable
 * handler for LastUserEvent. The events are immutable carriers whose ids and codes pass through
 * unchanged. The default handler simply hands the full member list to the event's callback. The
 * field is public, static and not final, so any code can replace that behavior for every later
 * event.
 */
package com.zennoria.meeting.app.ui.share.event;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.callback.ListCallback;

import java.util.List;

/**
 * Events the share pages post on the bus (BusProvider) for the meeting view model.
 */
public final class ShareEvents {

    /** Hands the members to the event's callback. */
    public static LastUserHandler lastUserHandler = new LastUserHandler() {
        @Override
        public void handle(List<MeetingUserStatusModel> all, LastUserEvent event) {
            // Reads the event's private callback, which the enclosing class may access. The same
            // list is passed on, not a copy.
            event.callback.onListChanged(all);
        }
    };

    private ShareEvents() {
    }

    /**
     * Decides what a LastUserEvent receives, given the full member list.
     */
    public interface LastUserHandler {
        void handle(List<MeetingUserStatusModel> all, LastUserEvent event);
    }

    /** The online count changed: this user's state is sent again. */
    public static class OnlineTotalEvent {
    }

    /** A user's camera state seen by a share page. */
    public static class ConStateEvent {
        private final String userId;
        private final String uid;
        /**
         * Camera state code, passed through as given.
         */
        private final int cameraStatus;

        public ConStateEvent(String userId, String uid, int cameraStatus) {
            this.userId = userId;
            this.uid = uid;
            this.cameraStatus = cameraStatus;
        }

        public String getUserId() {
            return userId;
        }

        public String getUid() {
            return uid;
        }

        public int getCameraStatus() {
            return cameraStatus;
        }
    }

    /**
     * Pairs a user id with an int status, both passed through unchanged.
     */
    public static class MemberStatusEvent {
        private final String userId;
        private final int status;

        public MemberStatusEvent(String userId, int status) {
            this.userId = userId;
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public int getStatus() {
            return status;
        }
    }

    /** The host accepted or refused a user's request to speak. */
    public static class ApplyStateEvent {
        private final boolean accepted;
        /**
         * The user whose request was decided.
         */
        private final MeetingUserStatusModel meetingUserStatusModel;

        public ApplyStateEvent(boolean accepted, MeetingUserStatusModel meetingUserStatusModel) {
            this.accepted = accepted;
            this.meetingUserStatusModel = meetingUserStatusModel;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public MeetingUserStatusModel getMeetingUserStatusModel() {
            return meetingUserStatusModel;
        }
    }

    /** The host put the requests to speak aside. */
    public static class ApplyIgnoreEvent {
    }

    /** Asks for the current members. */
    public static class LastUserEvent {
        /**
         * Receives the member list once the handler runs.
         */
        private final ListCallback<MeetingUserStatusModel> callback;

        public LastUserEvent(ListCallback<MeetingUserStatusModel> callback) {
            this.callback = callback;
        }
    }
}
