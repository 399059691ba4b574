/*
 * Reads and writes one store's chats, their ordered participant lists and the chat messages in the
 * shared database. Every group and participant query is filtered by the store and public id fixed
 * at construction, so helpers with different stores see separate copies of the same group id.
 * Messages are keyed only by msg_id and are not split by store. Rows are built with
 * toContentValues and inserted with bulkInsert, which adds the store key; updateGroups then
 * changes them and queryGroup reads them back. Each batch write runs in one transaction, so if a
 * write throws, endTransaction rolls the whole batch back.
 */
package com.kdweibo.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kingdee.eas.eclite.model.Group;
import com.kingdee.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;

import java.util.List;

/**
 * The chats of one store of the message store: store 0 holds every chat, store 4 the external
 * groups again; a public account's chats are kept apart under its id.
 */
public class XTMessageDataHelper {
    /**
     * Part of the key of every group and participant row this helper touches.
     */
    private final int store;
    private final String publicId;
    private final SQLiteDatabase db;

    /**
     * @param store    0 for the chats, 4 for the external groups
     * @param publicId the public account the chats belong to, or null
     */
    public XTMessageDataHelper(Context context, int store, String publicId) {
        this.store = store;
        // A null public id becomes the empty string, so chats without a public account share one
        // key value that "= ?" can match. A stored SQL NULL would never compare equal.
        this.publicId = publicId == null ? "" : publicId;
        this.db = XTDbHelper.getInstance(context).getWritableDatabase();
    }

    /** The group's row values (participants are written by updateGroups). */
    public ContentValues toContentValues(Group group) {
        // store and public_id are left out here. bulkInsert adds them to each row, and
        // updateGroups supplies them in its where clause.
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.groupId);
        cv.put("group_type", group.groupType);
        cv.put("header_url", group.headerUrl);
        cv.put("status", group.status);
        cv.put("last_unread_count", group.lastUnReadCount);
        cv.put("ext_group", group.isExtGroup() ? 1 : 0);
        return cv;
    }

    /** Adds the rows to this store, replacing stored rows of the same groups; returns how many were written. */
    public int bulkInsert(ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // The row is copied so that adding the key columns does not change the caller's
                // values.
                ContentValues row = new ContentValues(cv);
                row.put("store", store);
                row.put("public_id", publicId);
                // CONFLICT_REPLACE deletes any stored row with the same store, public_id and
                // group_id before inserting, so columns missing from the new row become null
                // rather than keeping old values. A result of -1 means the insert failed, and that
                // row is not counted.
                if (db.insertWithOnConflict(XTDbHelper.TABLE_GROUP, null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Writes the groups' values over their stored rows in this store; with updateParticipants,
     * their participant lists too.
     */
    public void updateGroups(List<Group> groups, boolean updateParticipants) {
        db.beginTransaction();
        try {
            for (Group group : groups) {
                String[] key = {String.valueOf(store), publicId, group.groupId};
                // An update only changes rows that already exist. A group not yet stored in this
                // store is not added, although its participants are still written below.
                db.update(XTDbHelper.TABLE_GROUP, toContentValues(group), "store = ? AND public_id = ? AND group_id = ?", key);
                if (!updateParticipants) {
                    continue;
                }
                // The participant list is replaced wholesale: the old rows go, then each id is
                // written with its index as seq. For example, ids [a, b] become rows with seq 0
                // and seq 1, which is the order queryGroup reads them back in. paticipantIds must
                // not be null here.
                db.delete(XTDbHelper.TABLE_PARTICIPANT, "store = ? AND public_id = ? AND group_id = ?", key);
                for (int i = 0; i < group.paticipantIds.size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("store", store);
                    cv.put("public_id", publicId);
                    cv.put("group_id", group.groupId);
                    cv.put("person_id", group.paticipantIds.get(i));
                    cv.put("seq", i);
                    db.insert(XTDbHelper.TABLE_PARTICIPANT, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored group with its participants, or null. */
    public Group queryGroup(String groupId) {
        String[] key = {String.valueOf(store), publicId, groupId};
        Group group = null;
        // The key is unique per store, public id and group, so only the first row is read.
        try (Cursor c = db.query(XTDbHelper.TABLE_GROUP, null, "store = ? AND public_id = ? AND group_id = ?", key, null, null, null)) {
            if (c.moveToFirst()) {
                group = new Group();
                group.groupId = c.getString(c.getColumnIndexOrThrow("group_id"));
                group.groupType = c.getInt(c.getColumnIndexOrThrow("group_type"));
                group.headerUrl = c.getString(c.getColumnIndexOrThrow("header_url"));
                group.status = c.getInt(c.getColumnIndexOrThrow("status"));
                group.lastUnReadCount = c.getInt(c.getColumnIndexOrThrow("last_unread_count"));
                // toContentValues stores this flag as 1 or 0.
                group.extGroup = c.getInt(c.getColumnIndexOrThrow("ext_group")) == 1;
            }
        }
        if (group == null) {
            return null;
        }
        // Rows are ordered by seq so the ids come back in the order updateGroups wrote them.
        try (Cursor c = db.query(XTDbHelper.TABLE_PARTICIPANT, new String[]{"person_id"},
                "store = ? AND public_id = ? AND group_id = ?", key, null, null, "seq")) {
            while (c.moveToNext()) {
                group.paticipantIds.add(c.getString(0));
            }
        }
        return group;
    }

    /** Keeps the messages, replacing stored ones of the same id. */
    public void saveMessages(List<RecMessageItem> messages) {
        db.beginTransaction();
        try {
            for (RecMessageItem m : messages) {
                ContentValues cv = new ContentValues();
                cv.put("msg_id", m.msgId);
                cv.put("group_id", m.groupId);
                cv.put("from_user_id", m.fromUserId);
                cv.put("nickname", m.nickname);
                cv.put("msg_type", m.msgType);
                cv.put("ftype", m.ftype);
                cv.put("status", m.status);
                cv.put("msg_len", m.msgLen);
                cv.put("content", m.content);
                cv.put("param", m.paramJson);
                cv.put("is_middle", m.isMiddle ? 1 : 0);
                cv.put("send_fail_error_msg", m.sendFailErrorMsg);
                cv.put("send_time", m.sendTime);
                // msg_id is the primary key, so a message saved again replaces its whole stored
                // row. When one list holds duplicate ids, the last one wins.
                db.insertWithOnConflict(XTDbHelper.TABLE_MESSAGE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The group's stored messages, oldest first. */
    public List<RecMessageItem> queryMessages(String groupId) {
        List<RecMessageItem> list = new ArrayList<>();
        // Messages are not limited to this helper's store or public id. send_time is TEXT, so the
        // ordering is a string comparison, and rowid breaks ties between equal send times.
        try (Cursor c = db.query(XTDbHelper.TABLE_MESSAGE, null, "group_id = ?", new String[]{groupId}, null, null, "send_time, rowid")) {
            while (c.moveToNext()) {
                RecMessageItem m = new RecMessageItem();
                m.msgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
                m.groupId = c.getString(c.getColumnIndexOrThrow("group_id"));
                m.fromUserId = c.getString(c.getColumnIndexOrThrow("from_user_id"));
                m.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
                m.msgType = c.getInt(c.getColumnIndexOrThrow("msg_type"));
                m.ftype = c.getInt(c.getColumnIndexOrThrow("ftype"));
                m.status = c.getInt(c.getColumnIndexOrThrow("status"));
                m.msgLen = c.getInt(c.getColumnIndexOrThrow("msg_len"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.paramJson = c.getString(c.getColumnIndexOrThrow("param"));
                m.isMiddle = c.getInt(c.getColumnIndexOrThrow("is_middle")) == 1;
                m.sendFailErrorMsg = c.getString(c.getColumnIndexOrThrow("send_fail_error_msg"));
                m.sendTime = c.getString(c.getColumnIndexOrThrow("send_time"));
                list.add(m);
            }
        }
        return list;
    }
}
