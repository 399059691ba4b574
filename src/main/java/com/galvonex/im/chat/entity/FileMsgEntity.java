/*
 * Parses the file's fields from the param when the entity is built. percent is not part of the
 * param and starts at 0.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A file message (types 8 and 15): the file's fields from its param, and the upload progress.
 */
public class FileMsgEntity extends RecMessageItem {
    public String name;
    public String ext;
    /** The size in bytes, as text. */
    public String size;
    public String fileId;
    /** Upload progress in percent, while the message is sending. */
    public int percent;

    public FileMsgEntity(RecMessageItem item) {
        super(item);
        parseParam();
    }

    public void parseParam() {
        JSONObject json = ParamJson.of(paramJson);
        name = ParamJson.string(json, "name");
        ext = ParamJson.string(json, "ext");
        // Kept as the text the param holds; a numeric value becomes its digits.
        size = ParamJson.string(json, "size");
        // The param names this key file_id, with an underscore.
        fileId = ParamJson.string(json, "file_id");
    }
}
