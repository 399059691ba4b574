package com.galvonex.im.chat.entity.replyMsg;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * A reply that quotes a file or a link.
 */
public class ReplyLinkMsgEntity extends RecMessageItem {
    public ReplyLinkMsgEntity(RecMessageItem item) {
        super(item);
    }
}
