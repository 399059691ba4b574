/*
 * Carries the values of one server push as plain fields behind package-private getters, one bean
 * shape for every event kind, so each event reads just the fields it uses and leaves the rest
 * alone. No constructor or setter here assigns any field, so the values come from outside the
 * class.
 */
package com.zennoria.meeting.app.control;

import java.util.ArrayList;
import java.util.List;

/**
 * One server push, as {@link MeetingEventDispatcher} reads it: the fields of every event kind.
 * In {@code actions}, 1 is the mike and 2 the camera.
 */
class MeetingCmdBean {
    /**
     * Until assigned, a String field is null, an int or long 0 and a boolean false, so a zero
     * status or index cannot be told apart from one never set.
     */
    private String meetingId;
    private String userId;
    private String uid;
    private long timestamp;
    private int cameraStatus;
    private String fileBizId;
    private String shareFileUserId;
    private String mainUserId;
    private String mainUid;
    private String creator;
    private String shareScreenUid;
    private String shareScreenUserId;
    private int total;
    private int conMikeStatus;
    private int mikeStatus;
    private int status;
    private String hostId;
    private String targetId;
    /**
     * May stay null; read it through getActions rather than directly.
     */
    private List<Integer> actions;
    private boolean all;
    private String newHostId;
    private int reason;
    private int index;
    private boolean success;
    private String msg;
    private int mode;
    private int action;
    private String title;
    private int privacy;
    private int forward;
    private int displayConnect;

    String getMeetingId() {
        return meetingId;
    }

    String getUserId() {
        return userId;
    }

    String getUid() {
        return uid;
    }

    long getTimestamp() {
        return timestamp;
    }

    int getCameraStatus() {
        return cameraStatus;
    }

    String getFileBizId() {
        return fileBizId;
    }

    String getShareFileUserId() {
        return shareFileUserId;
    }

    String getMainUserId() {
        return mainUserId;
    }

    String getMainUid() {
        return mainUid;
    }

    String getCreator() {
        return creator;
    }

    String getShareScreenUid() {
        return shareScreenUid;
    }

    String getShareScreenUserId() {
        return shareScreenUserId;
    }

    int getTotal() {
        return total;
    }

    int getConMikeStatus() {
        return conMikeStatus;
    }

    int getMikeStatus() {
        return mikeStatus;
    }

    int getStatus() {
        return status;
    }

    String getHostId() {
        return hostId;
    }

    String getTargetId() {
        return targetId;
    }

    /**
     * Never returns null: with no list it hands back a new empty list, built afresh on each call,
     * so a caller can loop over it directly but anything added to that empty list is lost.
     */
    List<Integer> getActions() {
        return actions != null ? actions : new ArrayList<Integer>();
    }

    boolean isAll() {
        return all;
    }

    String getNewHostId() {
        return newHostId;
    }

    int getReason() {
        return reason;
    }

    int getIndex() {
        return index;
    }

    boolean isSuccess() {
        return success;
    }

    String getMsg() {
        return msg;
    }

    int getMode() {
        return mode;
    }

    int getAction() {
        return action;
    }

    String getTitle() {
        return title;
    }

    int getPrivacy() {
        return privacy;
    }

    int getForward() {
        return forward;
    }

    int getDisplayConnect() {
        return displayConnect;
    }
}
