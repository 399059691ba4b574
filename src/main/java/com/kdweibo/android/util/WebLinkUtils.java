/*
 * Reads query parameters from both hierarchical and opaque links, and opens a URL in whatever
 * installed app handles ACTION_VIEW for it.
 */
package com.kdweibo.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Links from the app's texts and cards.
 */
public final class WebLinkUtils {

    private WebLinkUtils() {
    }

    /**
     * The query parameter of the link; also read from opaque links ("scheme:path?id=1"), where
     * {@link Uri#getQueryParameter} throws. Null when the link has none.
     */
    public static String getQueryParameter(Uri uri, String name) {
        if (uri.isHierarchical()) {
            return uri.getQueryParameter(name);
        }
        // For "scheme:path?id=1" this gives "path?id=1"; the encoded form is used so the parameter
        // is decoded only once, by Uri below.
        String part = uri.getEncodedSchemeSpecificPart();
        int query = part.indexOf('?');
        return query < 0 ? null : Uri.parse("link://link" + part.substring(query)).getQueryParameter(name);
    }

    /**
     * Opens the URL with the app that handles it; extras (may be null) go with the intent. An empty
     * URL, or one that no app handles, opens nothing.
     */
    public static void openUrl(Activity activity, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse does not validate, so a malformed url just resolves to no activity below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        // When no app resolves the intent, nothing opens and no exception is thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
