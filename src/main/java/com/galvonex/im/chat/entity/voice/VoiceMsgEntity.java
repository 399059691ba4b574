/*
 * Reads recognizedText from the param when the entity is built, parsing the JSON itself.
 */
package com.galvonex.im.chat.entity.voice;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice message (type 3), with the text recognized from it.
 */
public class VoiceMsgEntity extends RecMessageItem {
    public String recognizedText;

    public VoiceMsgEntity(RecMessageItem item) {
        super(item);
        // An absent or empty param skips parsing, and broken JSON is caught below, so in every
        // failing case the field stays null.
        if (paramJson != null && !paramJson.isEmpty()) {
            try {
                JSONObject json = new JSONObject(paramJson);
                recognizedText = json.isNull("recognizedText") ? null : json.optString("recognizedText");
            } catch (JSONException ignored) {
                // no recognized text
            }
        }
    }
}
