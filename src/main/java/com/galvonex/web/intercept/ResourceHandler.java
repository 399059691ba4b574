/*
 * Combines stream access to cached resources with WebView event and network-error callbacks, and
 * HandlerProvider lets an owner expose its handler.
 */
package com.galvonex.web.intercept;

import com.kingdee.xuntong.lightapp.runtime.sa.common.hybrid.callback.HybridCallback;
import com.kingdee.xuntong.lightapp.runtime.sa.core.NetworkErrorListener;

import java.io.InputStream;

public interface ResourceHandler extends NetworkErrorListener.Owner, WebEventListener{
    InputStream getResourceStream(String url);

    void setHybridCallback(HybridCallback hybridCallback);

    interface HandlerProvider {
        ResourceHandler getHandler();
    }
}
