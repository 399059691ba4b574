/*
 * Copies a received item into this class so that it maps to the merge row.
 */
package com.galvonex.im.chat.entity;

import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * Messages forwarded together as one (merged) message.
 */
public class MergeMsgEntitiy extends RecMessageItem {
    public MergeMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
