/*
 * Wraps a text message and, when asked, pulls the card JSON, the forwarding person and the click
 * id out of its param.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A text message that carries an Adaptive Card in its param.
 */
public class AdaptiveCardMsgEntity extends RecMessageItem {
    /** The card's JSON, or null. */
    public String cardStr;
    /** The person a forwarded card came from. */
    public String forwardPersonId;
    /** The id the server gave the card's buttons. */
    public String clickId;

    public AdaptiveCardMsgEntity(RecMessageItem item) {
        // The constructor does not parse, so the three fields stay null until
        // parseAdaptiveCardParams runs.
        super(item);
    }

    public void parseAdaptiveCardParams() {
        JSONObject json = ParamJson.of(paramJson);
        Object card = json.isNull("card") ? null : json.opt("card");
        // A card that is an object is kept as its JSON text, via toString.
        cardStr = card == null ? null : card.toString();
        forwardPersonId = ParamJson.string(json, "forwardPersonId");
        clickId = ParamJson.string(json, "clickId");
    }
}
