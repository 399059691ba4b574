/*
 * A singleton holding a fixed set of external schemes and matching against it case-insensitively.
 */
package com.galvonex.web.support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The schemes of other apps a page may open (dialer, mail, messages, maps, store).
 */
public final class SchemeHelper {
    private static final SchemeHelper INSTANCE = new SchemeHelper();

    private final Set<String> allowed = new HashSet<>(Arrays.asList("tel", "mailto", "sms", "geo", "market"));

    private SchemeHelper() {
    }

    public static SchemeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAllowedScheme(String scheme) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so "TEL" matches tel
        // everywhere; null gives false.
        return scheme != null && allowed.contains(scheme.toLowerCase(Locale.ROOT));
    }
}
