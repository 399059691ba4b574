/*
 * Owns the SQLite file of the message store and creates its five tables the first time it is
 * opened. One helper is shared per application context. The data helpers get it through
 * getInstance and open readable or writable databases from it. Chat rows and participant rows are
 * keyed by store, public_id and group_id together, so the same group id can sit in several stores
 * at once.
 */
package com.kdweibo.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local message store: chats (in stores by kind), their participants, robots and the unread
 * counts of messages. XTMessageDataHelper, RobotDataHelper and MsgUnreadCacheItem read and write it.
 */
public final class XTDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_GROUP = "xt_group";
    public static final String TABLE_PARTICIPANT = "xt_group_participant";
    public static final String TABLE_ROBOT = "xt_robot";
    public static final String TABLE_MSG_UNREAD = "xt_msg_unread";
    public static final String TABLE_MESSAGE = "xt_message";

    /**
     * The shared helper. It is replaced whenever getInstance is given a different application
     * context.
     */
    private static XTDbHelper instance;

    private final Context context;

    private XTDbHelper(Context context) {
        super(context, "xt_message.db", null, 1);
        this.context = context;
    }

    /** One store per application (a new application context, as in tests, opens its own). */
    public static synchronized XTDbHelper getInstance(Context context) {
        // Reducing the argument to the application context keeps an activity from being held by
        // the static field. It also makes the identity check below compare like with like.
        context = context.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new XTDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. While the version stays 1,
        // column changes made here reach only new installs.
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (store INTEGER, public_id TEXT, group_id TEXT,"
                + " group_type INTEGER, header_url TEXT, status INTEGER, last_unread_count INTEGER,"
                + " ext_group INTEGER, PRIMARY KEY (store, public_id, group_id))");
        // Participants have no key. The seq column keeps each group's list order, and updateGroups
        // deletes and rewrites a group's participants as one block.
        db.execSQL("CREATE TABLE " + TABLE_PARTICIPANT + " (store INTEGER, public_id TEXT, group_id TEXT,"
                + " person_id TEXT, seq INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ROBOT + " (group_id TEXT, robot_user_id TEXT, robot_name TEXT,"
                + " PRIMARY KEY (group_id, robot_user_id))");
        db.execSQL("CREATE TABLE " + TABLE_MSG_UNREAD + " (group_id TEXT, msg_id TEXT, unread_count INTEGER,"
                + " PRIMARY KEY (group_id, msg_id))");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (msg_id TEXT PRIMARY KEY, group_id TEXT, from_user_id TEXT, nickname TEXT,"
                + " msg_type INTEGER, ftype INTEGER, status INTEGER, msg_len INTEGER, content TEXT, param TEXT, is_middle INTEGER,"
                + " send_fail_error_msg TEXT, send_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
