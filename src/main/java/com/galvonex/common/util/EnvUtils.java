/*
 * Builds the path of the app's private files folder from the stored application context, ready to
 * have a file name appended.
 */
package com.galvonex.common.util;

import com.galvonex.app.AppContext;

import java.io.File;

/**
 * Where the app runs.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    /**
     * The app's own files folder, ending in a separator: the meeting engine writes its log file
     * there (it appends the file name).
     */
    public static String getEnv() {
        return AppContext.get().getFilesDir().getAbsolutePath() + File.separator;
    }
}
