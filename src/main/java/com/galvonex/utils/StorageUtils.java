/*
 * Gives the video folder under internal files storage, creating it on demand.
 */
package com.galvonex.utils;

import com.galvonex.app.AppContext;

import java.io.File;

/**
 * The app's folders for media files.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The video folder (created if missing), ending with a separator. */
    public static String getVideoDir() {
        File dir = new File(AppContext.get().getFilesDir(), "video");
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
