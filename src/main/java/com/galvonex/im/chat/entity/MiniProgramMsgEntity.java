/*
 * Reads the share's web page link and title from its param when built; the param's title key is
 * stored in miniProgramTitle.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A mini program share (type 22).
 */
public class MiniProgramMsgEntity extends RecMessageItem {
    public String webpageUrl;
    public String miniProgramTitle;

    public MiniProgramMsgEntity(RecMessageItem item) {
        super(item);
        JSONObject json = ParamJson.of(paramJson);
        webpageUrl = ParamJson.string(json, "webpageUrl");
        miniProgramTitle = ParamJson.string(json, "title");
    }
}
