/*
 * Builds server download URLs for images from a file id and an optional spec.
 */
package com.galvonex.utils.helper;

import android.text.TextUtils;

import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.util.UrlUtils;

/**
 * URLs of files kept on the app's server.
 */
public final class YzjRemoteUrlAssembler {
    private YzjRemoteUrlAssembler() {
    }

    /**
     * The download URL of the image with this file id; spec (a size such as "thumbnail") is added
     * when set. Null without a file id.
     */
    public static String getImageUrl(String fileId, String spec) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        // Both values go through UrlUtils.encodeURL; ServerConfig adds scheme, host and port in
        // front of a path such as /file/download?id=<id>&spec=thumbnail.
        String path = "/file/download?id=" + UrlUtils.encodeURL(fileId);
        if (!TextUtils.isEmpty(spec)) {
            path += "&spec=" + UrlUtils.encodeURL(spec);
        }
        return ServerConfig.getServerUrl(path);
    }
}
