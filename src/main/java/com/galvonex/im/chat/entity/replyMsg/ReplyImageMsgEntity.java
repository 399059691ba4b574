/*
 * Reads the quoted person's name and image URL from a type 2 message's param when built; both are
 * null if the param lacks them.
 */
package com.galvonex.im.chat.entity.replyMsg;

import com.galvonex.im.chat.entity.ParamJson;
import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A reply that quotes an image.
 */
public class ReplyImageMsgEntity extends RecMessageItem {
    public String replyPersonName;
    public String replyImgUrl;

    public ReplyImageMsgEntity(RecMessageItem item) {
        super(item);
        JSONObject json = ParamJson.of(paramJson);
        replyPersonName = ParamJson.string(json, "replyPersonName");
        replyImgUrl = ParamJson.string(json, "replyImgUrl");
    }
}
