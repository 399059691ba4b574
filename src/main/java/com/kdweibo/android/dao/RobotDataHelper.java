/*
 * Looks up a single robot of a chat in the robot table, by group id and robot user id, and returns
 * a model that carries only the robot's name.
 */
package com.kdweibo.android.dao;

import android.database.Cursor;

import com.galvonex.app.AppContext;
import com.galvonex.robot.request.bean.RobotCtoModel;

/**
 * The robots of the chats, from the message store.
 */
public final class RobotDataHelper {
    private RobotDataHelper() {
    }

    /** The robot with this user id in the group, or null. */
    public static RobotCtoModel getRobot(String groupId, String robotUserId) {
        // Only robot_name is read. The primary key (group_id, robot_user_id) lets at most one row
        // match, and try-with-resources closes the cursor on both return paths.
        try (Cursor c = XTDbHelper.getInstance(AppContext.get()).getReadableDatabase().query(XTDbHelper.TABLE_ROBOT,
                new String[]{"robot_name"}, "group_id = ? AND robot_user_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(robotUserId)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            RobotCtoModel robot = new RobotCtoModel();
            robot.setRobotName(c.getString(0));
            return robot;
        }
    }
}
