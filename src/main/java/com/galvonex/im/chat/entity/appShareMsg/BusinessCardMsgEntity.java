/*
 * Adds nothing to its parent; being a separate class lets the adapter give business cards their
 * own row.
 */
package com.galvonex.im.chat.entity.appShareMsg;

import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * A shared business card: an app share that shows a person.
 */
public class BusinessCardMsgEntity extends AppShareMsgEntity {
    public BusinessCardMsgEntity(RecMessageItem item) {
        super(item);
    }
}
