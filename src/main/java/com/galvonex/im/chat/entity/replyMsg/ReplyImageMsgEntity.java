package com.galvonex.im.chat.entity.replyMsg;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * A reply that quotes an image.
 */
public class ReplyImageMsgEntity extends RecMessageItem {
    public ReplyImageMsgEntity(RecMessageItem item) {
        super(item);
    }
}
