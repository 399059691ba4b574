/*
 * Looks up downloaded files named by the URL's key, wraps hits as WebResourceResponse objects and
 * reports each hit to an optional HybridCallback; response is also used by CacheFallback and
 * WebCacheManager.
 */
package com.galvonex.web.support;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.kdweibo.android.util.UrlUtils;
import com.kingdee.xuntong.lightapp.runtime.sa.common.hybrid.callback.HybridCallback;
import com.kingdee.xuntong.lightapp.runtime.sa.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * The light apps' local resources: files downloaded into the download folder under the key of
 * their URL ({@link UrlUtils#getUrlKey}). A hit is told to the hybrid callback.
 */
public class ResourceCache {
    private HybridCallback callback;

    public void setCallback(HybridCallback callback) {
        this.callback = callback;
    }

    /** The cached resource of the URL as the given response type, or null. */
    public <R> R lookup(Class<R> type, String url) {
        if (url == null) {
            return null;
        }
        R result = null;
        try {
            // A missing file throws FileNotFoundException, which leaves result null.
            result = response(type, url, new FileInputStream(new File(PathUtils.getDownloadDir(), UrlUtils.getUrlKey(url))));
        } catch (FileNotFoundException e) {
            // not cached
        }
        // Only non-null results count as hits, so a miss or a type other than WebResourceResponse
        // reports nothing.
        if (result != null && callback != null) {
            callback.onCacheHit(url);
        }
        return result;
    }

    /**
     * The data as a response of the given type (the system WebView's; null for other types,
     * whose data is closed).
     */
    static <R> R response(Class<R> type, String url, InputStream data) {
        // Only WebResourceResponse or a supertype such as Object passes; otherwise the stream is
        // closed here, since no response takes it.
        if (!type.isAssignableFrom(WebResourceResponse.class)) {
            try {
                data.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            return null;
        }
        String path = Uri.parse(url).getPath();
        // The type is guessed from the path alone, so a path ending in logo.png gives image/png;
        // unknown extensions fall back to application/octet-stream.
        String mime = path != null ? URLConnection.guessContentTypeFromName(path) : null;
        return type.cast(new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8", data));
    }
}
