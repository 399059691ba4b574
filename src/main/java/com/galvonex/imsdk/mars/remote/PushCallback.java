/*
 * Single-method callback chosen by push command; it receives the push body already as a
 * JSONObject.
 */
package com.galvonex.imsdk.mars.remote;

import org.json.JSONObject;

/**
 * The app's handler of one push command, registered with
 * {@link MarsServiceProxy#registerPushCallback(int, PushCallback)}.
 */
public interface PushCallback {
    void onPush(JSONObject pushData);
}
