package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * An image-and-text (news) message.
 */
public class ImageTextMsgEntity extends RecMessageItem {
    public ImageTextMsgEntity(RecMessageItem item) {
        super(item);
    }
}
