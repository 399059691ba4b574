/*
 * Dispatches a DOM event into a HybridWebView page, so the page's scripts can react when it has
 * finished loading.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.common;

import com.kingdee.xuntong.lightapp.runtime.sa.webview.HybridWebView;

/**
 * Helpers between the app and the pages of a {@link HybridWebView}.
 */
public final class WebViewHelper {
    /** The page-side event fired when the page finished loading. */
    static final String PAGE_FINISHED_SCRIPT = "window.dispatchEvent(new Event('hybridpagefinished'))";

    private WebViewHelper() {
    }

    /** Tells the page that it finished loading, through a DOM event its scripts can listen to. */
    public static void notifyPageFinished(HybridWebView webView) {
        // A null view is ignored, so callers may pass a view that is already gone.
        if (webView != null) {
            // The null result callback means whatever the script returns is discarded.
            webView.evaluateJavascript(PAGE_FINISHED_SCRIPT, null);
        }
    }
}
