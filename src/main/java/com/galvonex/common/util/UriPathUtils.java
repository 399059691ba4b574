/*
 * Turns a Uri string into a local file path. File Uris give their path directly, content Uris are
 * queried for the media data column, and anything else gives null.
 */
package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Local paths of Uris.
 */
public final class UriPathUtils {
    private UriPathUtils() {
    }

    /**
     * The file path of a file Uri, or of a content Uri the media store knows (its data column);
     * null for any other.
     */
    public static String getPathFromUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every exit, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // No cursor, or a cursor with no row, also ends in null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // a provider without a data column
        }
        return null;
    }
}
