/*
 * Reads the image's file id from the param when built; it is null if the param is absent, broken
 * or lacks file_id.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An image message (type 4).
 */
public class ImageMsgEntity extends RecMessageItem {
    public String fileId;

    public ImageMsgEntity(RecMessageItem item) {
        super(item);
        JSONObject json = ParamJson.of(paramJson);
        fileId = ParamJson.string(json, "file_id");
    }
}
