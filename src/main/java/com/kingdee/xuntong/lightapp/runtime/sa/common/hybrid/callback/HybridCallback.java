/*
 * Implemented by the hybrid layer; onCacheHit receives the URL of a request that was answered
 * locally.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.common.hybrid.callback;

/**
 * Tells the hybrid (JS bridge) layer about the page's cache: which requests were answered
 * from the local resource cache.
 */
public interface HybridCallback {
    void onCacheHit(String url);
}
