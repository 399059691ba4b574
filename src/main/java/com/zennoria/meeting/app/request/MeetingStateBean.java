/*
 * Read-only poll reply; every field but mikeCount takes Java's default when the reply leaves it
 * out.
 */
package com.zennoria.meeting.app.request;

/**
 * The meeting's state as the server reports it on a poll: ended, host, mode, screen or file share,
 * main screen and the number of users on mike (negative when unknown).
 */
public class MeetingStateBean {
    private boolean end;
    private String hostId;
    private int mode;
    private String shareScreenUserId;
    private String shareScreenUid;
    /** The shared file's id on the server, while a file is shared. */
    private String fileBizId;
    private String mainScreenUid;
    /**
     * Starts at -1, so a reply without the count reads as unknown rather than as zero users on
     * mike.
     */
    private int mikeCount = -1;

    public boolean isEnd() {
        return end;
    }

    public String getHostId() {
        return hostId;
    }

    public int getMode() {
        return mode;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public String getMainScreenUid() {
        return mainScreenUid;
    }

    public int getMikeCount() {
        return mikeCount;
    }
}
