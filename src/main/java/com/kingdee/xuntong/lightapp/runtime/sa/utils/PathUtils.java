/*
 * Resolves light-app folders under the app's private files directory from AppContext; mkdirs runs
 * on every call and does nothing when the folder already exists.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.utils;

import com.galvonex.app.AppContext;

import java.io.File;

/**
 * Folders of light apps.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The folder downloads are saved in, created when missing; it ends with a separator. */
    public static String getDownloadDir() {
        File dir = new File(AppContext.get().getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
