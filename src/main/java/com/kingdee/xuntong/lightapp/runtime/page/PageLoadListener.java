/*
 * Callbacks a light-app page host invokes with the page URL at each stage of loading.
 */
package com.kingdee.xuntong.lightapp.runtime.page;

/**
 * Hears a light-app page's loading: start, finish and history changes.
 */
public interface PageLoadListener {
    void onPageStart(String url);

    void onPageFinish(String url);

    void onHistoryUpdate(String url);
}
