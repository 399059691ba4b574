/*
 * Formats a Date with any SimpleDateFormat pattern in the default locale; DATE_TIME_FORMAT gives
 * minutes without seconds.
 */
package com.kingdee.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public final class DateFormatUtil {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private DateFormatUtil() {
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built per call, so no instance is shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
