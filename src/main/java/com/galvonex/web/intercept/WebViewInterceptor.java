/*
 * Adds a per-instance ResourceCache behind the base client's shared caches and exposes cached data
 * as streams. Both intercept methods try the base lookup first and then this cache, logging the
 * start and the result of each attempt. setHybridCallback hands its callback to the cache.
 * onReceivedError forwards matching page-load failures to the NetworkErrorListener after the base
 * reporting.
 */
package com.galvonex.web.intercept;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.kingdee.xuntong.lightapp.runtime.sa.common.hybrid.callback.HybridCallback;
import com.kingdee.xuntong.lightapp.runtime.sa.core.NetworkErrorListener;
import com.galvonex.log.Logger;
import com.galvonex.web.support.ResourceCache;
import com.galvonex.web.support.WebLog;

import java.io.InputStream;
import java.util.Map;

public class WebViewInterceptor<T extends View> extends BaseWebClient<T> implements ResourceHandler {
    private final static String TAG = "WebViewInterceptor";
    private ResourceCache cache;
    private NetworkErrorListener errorListener;

    public WebViewInterceptor(Activity activity, boolean isX5) {
        super(activity, isX5);
        cache = new ResourceCache();
    }

    @Override
    public InputStream getResourceStream(String url) {
        WebResourceResponse response = cache.lookup(WebResourceResponse.class, url);
        return response != null ? response.getData() : null;
    }

    @Override
    public <WRR> WRR interceptRequestFromRequest(Class<WRR> type, String url, String method, Map<String, String> headers) {
        WebLog.write("shouldInterceptRequestFromRequest,url = " + url + " begin");
        WRR result = super.interceptRequestFromRequest(type, url, method, headers);
        // The local cache is tried only when neither WebCacheManager nor CacheFallback had the
        // resource.
        if (result == null) {
            result = cache.lookup(type, url);
        }
        WebLog.write("shouldInterceptRequestFromRequest,url = " + url + " ,and model is "
                + (result == null ? "empty" : "exits"));
        return result;
    }

    @Override
    public void setErrorListener(NetworkErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onReceivedError(String failingUrl, int errorCode, String description, boolean isReload, boolean isProvisional) {
        Logger.d(TAG, "onReceiveError: " + errorCode + "|" + description);
        WebLog.write("onReceiveError,url=" + failingUrl + " ,errorCode=" + errorCode);
        // The base call runs first, so status-like codes are reported whether or not the listener
        // is notified below.
        super.onReceivedError(failingUrl, errorCode, description, isReload, isProvisional);

        // Only a timeout (-8) or a failed host lookup (-2) of the page started last counts as a
        // network error
        boolean neterror = errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP;
        // Also needs a listener and isReload set to true. For example, a host-lookup failure on a
        // URL other than pageUrl is ignored.
        if (errorListener != null && failingUrl != null && TextUtils.equals(failingUrl, pageUrl) && neterror && isReload) {
            errorListener.onNetworkError(errorCode, description);
        }
    }

    @Override
    public <WRR> WRR interceptRequestFromUrl(Class<WRR> type, String url) {
        WebLog.write("shouldInterceptRequestFromUrl,url = " + url + " begin");
        WRR result = super.interceptRequestFromUrl(type, url);
        if (result == null) {
            result = cache.lookup(type, url);
        }
        WebLog.write("shouldInterceptRequestFromUrl,url = " + url + " ,and model is "
                + (result == null ? "empty" : "exits"));
        return result;
    }

    @Override
    public void setHybridCallback(HybridCallback hybridCallback) {
        // The callback is kept by the cache rather than by this class.
        cache.setCallback(hybridCallback);
    }
}
