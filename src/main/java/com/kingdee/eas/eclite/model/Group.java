/*
 * Holds the plain fields of one chat as kept in the message store; callers read and set them
 * directly.
 */
package com.kingdee.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat: a one-to-one chat or a group, as kept in the message store (XTMessageDataHelper).
 */
public class Group {
    public String groupId;
    public int groupType;
    public String headerUrl;
    /** Bit 1 set: the current user has left the group. */
    public int status;
    public int lastUnReadCount;
    /** True for a group with external persons (kept in the external-group store too). */
    public boolean extGroup;
    /** The ids of the persons in the chat. */
    public List<String> paticipantIds = new ArrayList<>();

    public boolean isExtGroup() {
        return extGroup;
    }
}
