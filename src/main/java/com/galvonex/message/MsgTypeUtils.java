/*
 * Static checks on message data: a prefix test for robot senders, a linear scan of a small fixed
 * type list, and a guard against missing person ids.
 */
package com.galvonex.message;

import android.text.TextUtils;

/**
 * Rules on message types and sender ids.
 */
public final class MsgTypeUtils {
    /** The id prefix of robot users. */
    private static final String ROBOT_PREFIX = "BOT-";

    /** The message types this client shows: text, voice, image, app share, file, encrypted file, mini program. */
    private static final int[] SUPPORTED_TYPES = {2, 3, 4, 7, 8, 15, 22};

    private MsgTypeUtils() {
    }

    public static boolean isRobotUser(String userId) {
        // Null-safe; the prefix match is case-sensitive, so an id starting with a lowercase prefix
        // is not a robot.
        return userId != null && userId.startsWith(ROBOT_PREFIX);
    }

    public static boolean isSupportedType(int msgType) {
        // Linear scan; for example 2 returns true while 5 returns false.
        for (int type : SUPPORTED_TYPES) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }

    /** False for an empty id and for the text "null" that a JSON null reads as. */
    public static boolean isValidPersonId(String personId) {
        return !TextUtils.isEmpty(personId) && !"null".equalsIgnoreCase(personId);
    }
}
