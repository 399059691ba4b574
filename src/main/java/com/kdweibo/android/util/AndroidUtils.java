/*
 * Collection helpers: isEmpty treats null the same as an empty collection, so callers need no
 * separate null check.
 */
package com.kdweibo.android.util;

import java.util.Collection;

public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
