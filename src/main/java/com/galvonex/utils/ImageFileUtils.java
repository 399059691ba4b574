/*
 * Builds picture paths in the app-specific pictures folder, falling back to internal storage, and
 * registers or unregisters saved JPEGs with the system media scanner.
 */
package com.galvonex.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.galvonex.app.AppContext;

import java.io.File;

/**
 * Where the app's photos are saved, and their entries in the media store.
 */
public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    /** The photo directory, or its sub-directory when subDir is given. */
    public static String getDirectoryPath(String subDir) {
        Context context = AppContext.get();
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback then
        // uses files/Pictures in internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A null subDir gives the folder itself; the sub-directory is not created here.
        return subDir == null ? dir.getPath() : new File(dir, subDir).getPath();
    }

    /** A new JPEG path in dir that no file has yet. */
    public static String buildFilePath(String dir) {
        String name = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        // Names from the same millisecond get a counter: IMG_<ms>.jpg, then IMG_<ms>_1.jpg,
        // IMG_<ms>_2.jpg, until one does not exist; the file itself is not created.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        return file.getPath();
    }

    /** Adds the photo to the media store. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(AppContext.get(), new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    /**
     * Removes the entry of a deleted photo from the media store: scanning a path whose file is
     * gone drops its entry.
     */
    public static void removeFile(String path) {
        MediaScannerConnection.scanFile(AppContext.get(), new String[]{path}, null, null);
    }
}
