/*
 * Stores and reads per-message unread counts in the TABLE_MSG_UNREAD table of XTDbHelper's
 * database, keyed by group and message id. saveMsgUnread writes one row on the writable database,
 * replacing a conflicting row. queryMsgUnreadByGroupId reads every row of one group back into a
 * map keyed by message id.
 */
package com.kingdee.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.app.AppContext;
import com.kdweibo.android.dao.XTDbHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * How many members have not yet read each message of a chat, kept in the message store.
 */
public final class MsgUnreadCacheItem {
    private MsgUnreadCacheItem() {
    }

    /** msgId to unread count for the group's messages; empty when there are none. */
    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> map = new HashMap<>();
        // try-with-resources closes the cursor, while the database stays open for other users; the
        // column order makes index 0 msg_id and index 1 unread_count.
        try (Cursor c = XTDbHelper.getInstance(AppContext.get()).getReadableDatabase().query(XTDbHelper.TABLE_MSG_UNREAD,
                new String[]{"msg_id", "unread_count"}, "group_id = ?", new String[]{String.valueOf(groupId)},
                null, null, null)) {
            while (c.moveToNext()) {
                // If two rows share a msg_id, the one read last wins in the map.
                map.put(c.getString(0), c.getInt(1));
            }
        }
        return map;
    }

    /** Keeps the message's unread count, replacing the one stored. */
    public static void saveMsgUnread(String groupId, String msgId, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", groupId);
        cv.put("msg_id", msgId);
        cv.put("unread_count", unreadCount);
        // CONFLICT_REPLACE replaces a row only when the table has a unique constraint these values
        // collide with; otherwise a new row is added.
        XTDbHelper.getInstance(AppContext.get()).getWritableDatabase().insertWithOnConflict(XTDbHelper.TABLE_MSG_UNREAD, null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
