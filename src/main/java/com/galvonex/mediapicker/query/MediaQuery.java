/*
 * Template for a single MediaStore read: subclasses supply the URI, projection, selection,
 * arguments and sort order, and turn each row into an item or null. query runs these through the
 * content resolver of AppContext.get(), walks every row, keeps the non-null items and closes the
 * cursor.
 */
package com.galvonex.mediapicker.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvonex.app.AppContext;

import java.util.ArrayList;

/**
 * 媒体文件查询器
 */
public abstract class MediaQuery<T> {

    MediaQuery() {
    }

    protected abstract Uri getContentUri();

    protected abstract String getSortOrder();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    /**
     * 从数据库读取数据
     *
     * @return 查询到的数据列表
     */
    public ArrayList<T> query() {
        final ArrayList<T> dataList = new ArrayList<>();
        // 数据库查询语句
        final Context context = AppContext.get();
        // ContentResolver.query can return null, e.g. when the provider is unavailable; the caller
        // then gets an empty list.
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());

        if (cursor != null) {// 确保查询结果不为空
            while (cursor.moveToNext()) {
                // A null result skips the row, which is how subclasses drop rows whose file is
                // missing or filtered out.
                T mf = parseCursor(cursor);
                if (mf != null) {
                    dataList.add(mf);
                }
            }

            cursor.close();
        }

        return dataList;
    }

    protected abstract T parseCursor(Cursor cursor);

}
