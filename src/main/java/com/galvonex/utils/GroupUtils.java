/*
 * Decides from a group's status bits and participant ids whether Me's user still belongs to it.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.kingdee.eas.eclite.model.Me;

import java.util.List;

/**
 * Rules on chats (groups).
 */
public final class GroupUtils {
    /** The group status bit telling the current user has left the group. */
    private static final int STATUS_LEFT = 1;

    private GroupUtils() {
    }

    /** True when the current user is among the group's participants and has not left it. */
    public static boolean isParticipant(int status, String groupId, List<String> participantIds) {
        // Any status with bit 1 set, such as 3, means the user left, so the list is not consulted;
        // an empty group id or a null list also gives false.
        if (TextUtils.isEmpty(groupId) || (status & STATUS_LEFT) != 0 || participantIds == null) {
            return false;
        }
        return participantIds.contains(Me.get().getUserId());
    }
}
