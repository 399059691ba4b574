/*
 * Reads image rows from the external MediaStore images table and turns each into a PictureFile.
 * MediaQuery.query asks this class for the URI, projection, selection and sort order, then calls
 * parseCursor once per row and keeps only non-null results. Rows are filtered at two stages: the
 * selection drops zero-size rows in the database, and createImageFile drops rows whose file is
 * missing or whose MIME type ends in webp or video/mpeg.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.log.Logger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import java.io.File;

/**
 * 拍照或保存的图片
 */
public class ImageQuery extends MediaQuery {

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        // Sorts newest first on the date-taken column, so query returns rows in descending date
        // order.
        return MediaStore.Audio.AudioColumns.DATE_TAKEN + " desc";
    }

    @Override
    protected String[] getProjection() {
        // Each column that createImageFile reads must be listed here, because getColumnIndex
        // returns -1 for a column outside the projection and reading that index fails.
        return new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN
        };
    }

    @Override
    protected String getSelection() {
        // The threshold is written inline with no placeholder, which is why getSelectionArgs
        // returns null.
        return MediaStore.Images.Media.SIZE + " > 0";
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return createImageFile(cursor);
    }

    /**
     * Reads each field by column name, so the order of columns in the projection does not matter;
     * BUCKET_ID is read as an int into the folder id that MediaFolderBuilder groups files by.
     */
    protected BMediaFile createImageFile(Cursor cursor) {
        BMediaFile mediaFile;
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        // The date-taken value becomes the file's dateToken, the key MediaFolderBuilder later uses
        // to merge images and videos by date.
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        // Rows whose path is empty or whose file no longer exists on disk return null, so query
        // drops them.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mediaFile = new PictureFile();
            mediaFile.setPath(path);
            mediaFile.setMime(mime);
            mediaFile.setFolderId(folderId);
            mediaFile.setFolderName(folderName);
            mediaFile.setDateToken(dateAdded);
            mediaFile.setLocalId(id);
            mediaFile.setSize(size);
        } else {
            return null;
        }

        // 跳过 mime 以 webp 结尾的文件
        if (!TextUtils.isEmpty(path) && (!TextUtils.isEmpty(mime) && mime.endsWith("webp"))) {
            Logger.d("MediaPicker", "print current webp file =" + path);
            return null;
        }
        // 跳过 mime 为 video/mpeg 的文件
        if (!TextUtils.isEmpty(path) && (!TextUtils.isEmpty(mime) && mime.endsWith("video/mpeg"))) {
            Logger.d("MediaPicker", "print miui error mp4 file =" + path);
            return null;
        }

        // Reaching here means the file exists and neither MIME filter matched.
        return mediaFile;
    }
}
