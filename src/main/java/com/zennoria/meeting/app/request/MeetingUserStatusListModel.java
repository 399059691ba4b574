/*
 * Reply of queryConMikeList and queryMembers in MeetingRequest, read only.
 */
package com.zennoria.meeting.app.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The users on mike, with the screen-share and main-screen uids.
 */
public class MeetingUserStatusListModel {
    private List<MeetingUserStatusModel> list;
    private String shareScreenUid;
    private String mainScreenUid;

    public List<MeetingUserStatusModel> getList() {
        // Never null; a missing list becomes a new empty one on each call, so additions to it are
        // lost.
        return list != null ? list : new ArrayList<MeetingUserStatusModel>();
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getMainScreenUid() {
        return mainScreenUid;
    }
}
