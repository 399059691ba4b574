/*
 * Parses an app share's param into public fields as soon as the entity is built. A missing or
 * broken param leaves every string null and customStyle at 0.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An app share (type 7): a link into a light app, with the fields of its param.
 */
public class AppShareMsgEntity extends RecMessageItem {
    public String appName;
    public String lightAppId;
    public String webpageUrl;
    public String title;
    /** 1: icon with two text rows; 2: icon with a content image; other: text with an app image. */
    public int customStyle;
    public String primaryContent;
    public String appParamContent;
    public String thumbUrl;
    public String contentUrl;

    public AppShareMsgEntity(RecMessageItem item) {
        super(item);
        // BusinessCardMsgEntity gets these fields through this same call.
        parseParam();
    }

    /**
     * Can be called again to re-read paramJson into the fields.
     */
    public void parseParam() {
        JSONObject json = ParamJson.of(paramJson);
        appName = ParamJson.string(json, "appName");
        lightAppId = ParamJson.string(json, "lightAppId");
        webpageUrl = ParamJson.string(json, "webpageUrl");
        title = ParamJson.string(json, "title");
        // optInt gives 0 for a missing or non-numeric value, and 0 falls into the "other" style.
        customStyle = json.optInt("customStyle");
        primaryContent = ParamJson.string(json, "primaryContent");
        appParamContent = ParamJson.string(json, "appParamContent");
        thumbUrl = ParamJson.string(json, "thumbUrl");
        contentUrl = ParamJson.string(json, "contentUrl");
    }
}
