/*
 * A singleton that answers a URL from the bundled assets folder web, turning the opened asset into
 * a response through ResourceCache.response.
 */
package com.galvonex.web.support;

import com.galvonex.app.AppContext;
import com.kdweibo.android.util.UrlUtils;

import java.io.IOException;

/**
 * The second-level cache of web resources: copies shipped with the app, in its assets folder
 * {@value #DIR} under the key of their URL ({@link UrlUtils#getUrlKey}).
 */
public final class CacheFallback {
    private static final String DIR = "web";
    private static final CacheFallback INSTANCE = new CacheFallback();

    private CacheFallback() {
    }

    public static CacheFallback getInstance() {
        return INSTANCE;
    }

    /** The shipped copy of the URL's resource as the given response type, or null. */
    public <R> R findResource(Class<R> type, String url) {
        if (url == null) {
            return null;
        }
        try {
            // The asset is web/<key of the url>; a missing asset throws IOException and gives
            // null, and for types other than WebResourceResponse response closes the stream.
            return ResourceCache.response(type, url, AppContext.get().getAssets().open(DIR + "/" + UrlUtils.getUrlKey(url)));
        } catch (IOException e) {
            return null;
        }
    }
}
