/*
 * Wraps a SQLite database persons.db with one person table and maps its rows to PersonDetail.
 * getInstance hands out a single instance tied to AppContext's current context, and every read
 * goes through query, which selects with a WHERE clause and its arguments and orders by name.
 * Writes replace any row with the same id.
 */
package com.kdweibo.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvonex.app.AppContext;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The local person store: one SQLite table of the people the user knows, colleagues and external
 * persons alike (column ext_person tells them apart).
 */
public final class PersonCacheDao {
    private static final String TABLE = "person";
    private static PersonCacheDao instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private PersonCacheDao(Context context) {
        this.context = context;
        // Version 1 with an empty onUpgrade: the schema is created once in onCreate and never
        // migrated.
        this.helper = new SQLiteOpenHelper(context, "persons.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key for both kinds, so a colleague and an external person
                // cannot share an id.
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, photo_url TEXT,"
                        + " wb_user_id TEXT, work_status TEXT, ext_person INTEGER, activated INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One store per application (a new application context, as in tests, opens its own). */
    public static synchronized PersonCacheDao getInstance() {
        Context context = AppContext.get();
        // A different context gives a new instance and helper over the same database name.
        if (instance == null || instance.context != context) {
            instance = new PersonCacheDao(context);
        }
        return instance;
    }

    /** The person with this id among the external persons (extPerson) or the colleagues, or null. */
    public PersonDetail queryPerson(String id, boolean extPerson) {
        // ext_person is INTEGER, so SQLite applies numeric affinity to the '1' or '0' argument and
        // it matches the stored 1 or 0.
        List<PersonDetail> list = query("id = ? AND ext_person = ?", id, extPerson ? "1" : "0");
        return list.isEmpty() ? null : list.get(0);
    }

    public PersonDetail queryPersonById(String id) {
        // Matches either kind; since id is unique this returns at most one row.
        List<PersonDetail> list = query("id = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The colleagues, or the external persons, by name. */
    public List<PersonDetail> queryPersons(boolean extPerson) {
        return query("ext_person = ?", extPerson ? "1" : "0");
    }

    /** Adds the person, or replaces the stored record with the same id. */
    public void savePerson(PersonDetail person) {
        ContentValues values = new ContentValues();
        values.put("id", person.id);
        values.put("name", person.name);
        values.put("photo_url", person.photoUrl);
        values.put("wb_user_id", person.wbUserId);
        values.put("work_status", person.workStatus);
        values.put("ext_person", person.extPerson ? 1 : 0);
        values.put("activated", person.activated ? 1 : 0);
        // CONFLICT_REPLACE deletes the row with the same id and inserts the new one, so every
        // column is overwritten, with nulls where the person's fields are null.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<PersonDetail> query(String selection, String... args) {
        List<PersonDetail> list = new ArrayList<>();
        // getReadableDatabase opens the file on first use and creates the table then;
        // try-with-resources closes the cursor.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "name")) {
            while (cursor.moveToNext()) {
                PersonDetail person = new PersonDetail();
                person.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                person.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                person.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("photo_url"));
                person.wbUserId = cursor.getString(cursor.getColumnIndexOrThrow("wb_user_id"));
                person.workStatus = cursor.getString(cursor.getColumnIndexOrThrow("work_status"));
                // A stored 1 becomes true; any other value, including 0, becomes false.
                person.extPerson = cursor.getInt(cursor.getColumnIndexOrThrow("ext_person")) == 1;
                person.activated = cursor.getInt(cursor.getColumnIndexOrThrow("activated")) == 1;
                list.add(person);
            }
        }
        return list;
    }
}
