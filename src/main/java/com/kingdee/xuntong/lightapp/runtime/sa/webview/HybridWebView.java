/*
 * WebView subclass with only a context constructor, so it is built in code; layout inflation needs
 * an AttributeSet constructor.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of light apps: pages in it talk to the app through the hybrid (JS bridge) layer.
 */
public class HybridWebView extends WebView {
    public HybridWebView(Context context) {
        super(context);
    }
}
