/*
 * Gives the entities one way to read a param. of never returns null, so callers can read keys
 * without checks, and string maps missing and JSON-null keys to null.
 */
package com.galvonex.im.chat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the param JSON of a message for the entities: an empty object for no or broken JSON.
 */
public final class ParamJson {
    private ParamJson() {
    }

    public static JSONObject of(String paramJson) {
        if (paramJson == null || paramJson.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(paramJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The value, or null when it is missing or JSON null. */
    public static String string(JSONObject json, String key) {
        // optString turns a number into text, so 1024 becomes "1024".
        return json.isNull(key) ? null : json.optString(key);
    }
}
