/*
 * Reads a news message's title, text, thumbnail and link from its param once, at construction.
 * Each is null when the param lacks it or holds JSON null.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An image-and-text (news) message.
 */
public class ImageTextMsgEntity extends RecMessageItem {
    public String title;
    public String text;
    public String thumbUrl;
    public String url;

    public ImageTextMsgEntity(RecMessageItem item) {
        super(item);
        JSONObject json = ParamJson.of(paramJson);
        title = ParamJson.string(json, "title");
        text = ParamJson.string(json, "text");
        thumbUrl = ParamJson.string(json, "thumbUrl");
        url = ParamJson.string(json, "url");
    }
}
