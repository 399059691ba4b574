/*
 * Reads video rows from the external MediaStore video table into VideoFile objects, limited to a
 * duration window. The window is bound through selection placeholders filled from two fields, so
 * setDurationRange has to be called before query to take effect. createVideoFile drops rows whose
 * path is empty or whose file no longer exists.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

import java.io.File;

public class VideoQuery extends MediaQuery {

    /**
     * The defaults, with strict comparisons, still exclude rows with a duration of 0 or below, and
     * any row at exactly Integer.MAX_VALUE.
     */
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Audio.AudioColumns.DATE_TAKEN + " desc";
    }

    /**
     * Both bounds are exclusive and in milliseconds, like the DURATION column; e.g.
     * setDurationRange(3000, 60000) keeps 3001 through 59999.
     */
    public void setDurationRange(int minDuration, int maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN
        };
    }

    @Override
    protected String getSelection() {
        // The two placeholders are filled in order by getSelectionArgs, minimum first and maximum
        // second, so the clause order and the argument order have to match.
        return MediaStore.Video.Media.SIZE + " > 0" +
                " AND " +
                MediaStore.Video.Media.DURATION + " > ? AND " +
                MediaStore.Video.Media.DURATION + " < ?" ;
    }

    @Override
    protected String[] getSelectionArgs() {
        // Built on each call from the current fields, so a range set after the query has run
        // affects only later queries.
        return new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)};
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return createVideoFile(cursor);
    }


    /**
     * Returns null when the path is empty or the file is gone, which query skips. The thumbnail
     * id reuses the media row id.
     */
    protected BMediaFile createVideoFile(Cursor cursor) {

        VideoFile mediaFile = null;
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        // Duration is copied onto the file unchanged, in milliseconds.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));

        // The date-taken value becomes dateToken, the key MediaFolderBuilder uses to merge these
        // videos with images by date.
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));

        // Only rows whose file exists get an object; otherwise mediaFile stays null and the row is
        // dropped.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mediaFile = new VideoFile();
            mediaFile.setPath(path);
            mediaFile.setMime(mime);
            mediaFile.setFolderId(folderId);
            mediaFile.setFolderName(folderName);
            mediaFile.setDuration(duration);
            mediaFile.setDateToken(dateTaken);
            mediaFile.setLocalId(id);
            mediaFile.setVideoThumbId(id);
            mediaFile.setSize(size);
        }
        return mediaFile;

    }
}
