/*
 * A singleton that maps a URL to a file in an app's unpacked offline package by host and path and
 * serves it through ResourceCache.response.
 */
package com.galvonex.web.support;

import android.net.Uri;

import com.galvonex.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The light apps' offline packages: the files of an app's pages, unpacked under
 * {@code files/offline/<appId>/<host>/<path>}. Requests of an app's pages are answered from its
 * package when it holds the file.
 */
public final class WebCacheManager {
    private static final WebCacheManager INSTANCE = new WebCacheManager();

    private WebCacheManager() {
    }

    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    /** The offline copy of the URL in the app's package as the given response type, or null. */
    public <R> R getCachedResource(Class<R> type, String url, String appId) {
        if (url == null || appId == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // URLs without a host or path, such as opaque ones, cannot map to a file.
        if (uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        File root = new File(AppContext.get().getFilesDir(), "offline" + File.separator + appId);
        // Query and fragment are ignored: with appId 7, host static and path /a/index.html the
        // file is files/offline/7/static/a/index.html.
        File file = new File(root, uri.getHost() + uri.getPath());
        try {
            // A missing file gives null through FileNotFoundException; a present one goes to
            // ResourceCache.response, which closes it for unsupported types.
            return ResourceCache.response(type, url, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the offline packages take over a navigation to the URL. They only answer resource
     * requests, so no navigation is consumed: false.
     */
    public boolean handleUrl(String url) {
        return false;
    }
}
