/*
 * Binds a remote image to an ImageView. The placeholder is shown at once, a pool of three threads
 * downloads and decodes the picture, and the result is posted back to the main thread. The view's
 * tag holds the URL most recently requested for it, and a finished download is shown only while
 * the tag still matches, so a reused view never shows a stale picture. Failures are silent and
 * leave the placeholder in place. Since the view is touched directly, calls belong on the main
 * thread.
 */
package com.kdweibo.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts images into ImageViews: the placeholder at once, then the picture of the URL, fetched and
 * decoded off the main thread. A view reused for another URL meanwhile keeps the newer one.
 */
public final class ImageLoader {
    /**
     * At most three downloads run at once. Further requests queue, and none is ever cancelled,
     * even after its view has moved on to another URL.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Used to post decoded bitmaps back to the main thread, where views may be changed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    public static void loadImage(Context context, String url, ImageView view, @DrawableRes int placeholder) {
        // Loads with no extra request headers.
        loadImage(context, url, view, placeholder, Collections.<String, String>emptyMap());
    }

    /** Also sends the request headers (such as the server's token) with the request. */
    public static void loadImage(Context context, final String url, final ImageView view,
                                 @DrawableRes int placeholder, final Map<String, String> headers) {
        // The tag is set first so that any earlier pending load for this view stops matching.
        view.setTag(url);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            // Clearing the drawable keeps the previous picture from showing while the new one
            // loads.
            view.setImageDrawable(null);
        }
        // An empty URL leaves only the placeholder. The tag still records it, so older loads for
        // this view are discarded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, headers);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A matching tag means the view was not rebound while the fetch ran. After
                        // loadGif the tag is null, so the result is dropped.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Shows the GIF resource (its first frame). */
    public static void loadGif(Context context, @DrawableRes int gif, ImageView view, @DrawableRes int placeholder) {
        view.setTag(null);
        // Clearing the tag makes any pending URL load for this view discard its result. Without a
        // gif resource, the placeholder is shown instead.
        view.setImageResource(gif != 0 ? gif : placeholder);
    }

    /** The URL asking the server for a size x size px version of the image. */
    public static String getResizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: a URL ending in a.png with size 100 gets ?spec=100 added, or &spec=100 when it
        // already has a query. Its existing parameters are kept.
        return Uri.parse(url).buildUpon().appendQueryParameter("spec", String.valueOf(size)).build().toString();
    }

    /** The decoded picture, or null when it can't be had (the placeholder stays). */
    private static Bitmap fetch(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            // The cast fails for URLs whose connection is not HTTP, and that case is caught below
            // as a null result.
            connection = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any status other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, which also leaves the
                // placeholder.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | ClassCastException e) {
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early return and errors.
                connection.disconnect();
            }
        }
    }
}
