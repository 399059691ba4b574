/*
 * Holds null-tolerant emptiness checks for strings and a formatter that turns a byte count into a
 * sized unit.
 */
package com.kdweibo.android.util;

import java.text.DecimalFormat;

/**
 * Text checks and formats.
 */
public final class TextFormatUtils {
    /**
     * Each entry is 1024 times the one before; the last caps the scale, so larger sizes stay in
     * TB.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private TextFormatUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** True for null or a text of whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * A byte count given as text, in the largest unit that keeps it at 1 or more: "2048" gives
     * "2 KB", "1572864" gives "1.5 MB". "" when the text is not a number.
     */
    public static String formatFileSize(String bytes) {
        double size;
        try {
            size = Double.parseDouble(bytes);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        int unit = 0;
        // Divides while the size is 1024 or more: "1572864" becomes 1536 and then 1.5, with unit
        // MB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // "0.##" rounds to at most two decimals and drops trailing zeros (2.0 gives "2"); the
        // decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(size) + " " + UNITS[unit];
    }
}
