/*
 * Copies a received item into its own class, which is how the adapter picks its row.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * A red packet message.
 */
public class JrmfRpMsgEntity extends RecMessageItem {
    public JrmfRpMsgEntity(RecMessageItem item) {
        super(item);
    }
}
