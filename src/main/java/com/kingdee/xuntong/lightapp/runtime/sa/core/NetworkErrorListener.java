/*
 * Listener for pages that fail to load, given an error code and a description; Owner lets any
 * reporter accept one listener through setErrorListener.
 */
package com.kingdee.xuntong.lightapp.runtime.sa.core;

/**
 * Hears a page that could not load for want of a network.
 */
public interface NetworkErrorListener {
    void onNetworkError(int errorCode, String description);

    /** Something that reports network errors to a listener. */
    interface Owner {
        void setErrorListener(NetworkErrorListener errorListener);
    }
}
