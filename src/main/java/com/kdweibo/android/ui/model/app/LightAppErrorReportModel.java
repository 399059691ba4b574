/*
 * Sends a light app's page load errors to the server as a POST carrying the error details and the
 * simple class name of the registered web client. register must be called before report, or source
 * is still null when the request is built.
 */
package com.kdweibo.android.ui.model.app;

import com.galvonex.networksdk.network.JsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Request;
import com.kdweibo.android.config.ServerConfig;

/**
 * Reports the load errors of a light app's pages (HTTP 4xx/5xx) to the server.
 */
public class LightAppErrorReportModel {
    private String source;

    /** The web client whose errors are reported; its kind goes with each report. */
    public void register(Object client) {
        // Only the class's simple name is kept, not the client itself.
        source = client.getClass().getSimpleName();
    }

    public void report(String errorCode, String appId, String openId, String detail) {
        Request<String> request = new JsonRequest<String>(Request.POST,
                ServerConfig.getServerUrl("/lightapp/error/report"), String.class, null)
                .addParam("errorCode", errorCode)
                .addParam("appId", appId)
                .addParam("openId", openId)
                .addParam("detail", detail)
                .addParam("source", source);
        // Nothing here reads the response.
        NetworkClient.getInstance().send(request);
    }
}
