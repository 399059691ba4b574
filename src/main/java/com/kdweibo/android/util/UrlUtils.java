/*
 * Encodes text for use as a query value, and derives a stable hex digest key from a URL for use as
 * a cache file name.
 */
package com.kdweibo.android.util;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** The text encoded for use as one query parameter value (UTF-8). */
    public static String encodeURL(String text) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this branch never runs.
            throw new IllegalStateException(e);
        }
    }

    /** A stable key for the URL, fit for a file name: the MD5 of the URL in hex. */
    public static String getUrlKey(String url) {
        // The same URL always gives the same 32-character lowercase hex key.
        return DigestUtils.md5Hex(url);
    }
}
