/*
 * Recognizes URLs in the app's own scheme and starts a matching activity of this app for them.
 */
package com.galvonex.web.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Takes the app's own links ({@value #APP_SCHEME}://…) out of a page and opens them in the app.
 */
public class UrlParser {
    public static final String APP_SCHEME = "cloudhub";

    private final Activity activity;

    public UrlParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes an app link out of the page, opens it when an activity of the app answers, and returns
     * true; returns false for any other URL.
     */
    public boolean parse(String url) {
        if (url == null || !url.startsWith(APP_SCHEME + "://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage keeps the intent inside this app; when resolveActivity returns null nothing
        // is started.
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        // True even when no activity started, so the link is consumed either way.
        return true;
    }
}
