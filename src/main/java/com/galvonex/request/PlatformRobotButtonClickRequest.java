/*
 * A POST JsonRequest sending five form fields; the String result type makes JsonRequest return
 * data's raw JSON text for the listener to read.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.JsonRequest;
import com.kdweibo.android.config.ServerConfig;

/**
 * Tells the server that a button of a robot's card was clicked; the server passes the event to
 * the robot. The reply's data is kept as JSON text.
 */
public class PlatformRobotButtonClickRequest extends JsonRequest<String> {
    public PlatformRobotButtonClickRequest(String groupId, String personId, String clickId, String eventType,
                                           String eventData, Listener<String> listener) {
        super(POST, ServerConfig.getServerUrl("/robot/button/click"), String.class, listener);
        // Null fields are left out of the form body rather than sent as empty values.
        addParam("groupId", groupId);
        addParam("personId", personId);
        addParam("clickId", clickId);
        addParam("eventType", eventType);
        addParam("eventData", eventData);
    }
}
