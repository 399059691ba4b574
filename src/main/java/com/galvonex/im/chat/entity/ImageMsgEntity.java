package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * An image message (type 4).
 */
public class ImageMsgEntity extends RecMessageItem {
    public ImageMsgEntity(RecMessageItem item) {
        super(item);
    }
}
