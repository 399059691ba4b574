/*
 * Decides from a message's paramJson whether it is an original (custom sticker) emoji.
 */
package com.kingdee.eas.eclite.model.util;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emoji messages.
 */
public final class EmojiMsgHelper {
    private EmojiMsgHelper() {
    }

    /** True for a message whose param marks it as an original (custom sticker) emoji: "emojiType":"original". */
    public static boolean isOriginalEmoji(RecMessageItem msg) {
        // Null or empty JSON returns false before any parsing is tried.
        if (msg.paramJson == null || msg.paramJson.isEmpty()) {
            return false;
        }
        try {
            // optString gives "" for a missing key, so only the exact value "original" matches;
            // malformed JSON is caught below and gives false.
            return "original".equals(new JSONObject(msg.paramJson).optString("emojiType"));
        } catch (JSONException e) {
            return false;
        }
    }
}
