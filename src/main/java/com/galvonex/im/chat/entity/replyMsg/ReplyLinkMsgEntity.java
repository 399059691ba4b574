/*
 * Reads the quoted person's name and the quote's title, summary and link from the param at
 * construction, each null when absent. The holder binds these fields and sends replyURI when the
 * quote is tapped.
 */
package com.galvonex.im.chat.entity.replyMsg;

import com.galvonex.im.chat.entity.ParamJson;
import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A reply that quotes a file or a link.
 */
public class ReplyLinkMsgEntity extends RecMessageItem {
    public String replyPersonName;
    public String replyTitle;
    public String replySummary;
    public String replyURI;

    public ReplyLinkMsgEntity(RecMessageItem item) {
        super(item);
        JSONObject json = ParamJson.of(paramJson);
        replyPersonName = ParamJson.string(json, "replyPersonName");
        replyTitle = ParamJson.string(json, "replyTitle");
        replySummary = ParamJson.string(json, "replySummary");
        replyURI = ParamJson.string(json, "replyURI");
    }
}
