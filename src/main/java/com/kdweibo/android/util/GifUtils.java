/*
 * Detects GIF files by the signature in their first six bytes, not by their file extension.
 */
package com.kdweibo.android.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF detection.
 */
public final class GifUtils {
    private GifUtils() {
    }

    /** True when the file at path starts with a GIF header ("GIF87a" or "GIF89a"), whatever its name. */
    public static boolean isGif(Context context, String path) {
        byte[] header = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer bytes than asked, so a file shorter than six bytes, or a
            // short read, counts as not a GIF.
            if (in.read(header) != 6) {
                return false;
            }
        } catch (IOException e) {
            // A missing or unreadable file also gives false rather than an exception.
            return false;
        }
        String text = new String(header, java.nio.charset.StandardCharsets.US_ASCII);
        return text.equals("GIF87a") || text.equals("GIF89a");
    }
}
