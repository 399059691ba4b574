/*
 * Fills a row's name label from the message and the session's contacts. Frames whose layout has no
 * such label are skipped, so one holder serves both sides.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.message.SendMessageFactory;
import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * The sender's name over a row on the left: the nickname in this chat, else the person's name.
 * Right frames have no name.
 */
public class SenderNameHolder {
    private final TextView name;

    public SenderNameHolder(Activity activity, View frame) {
        this.name = frame.findViewById(R.id.chatting_msg_item_tv_name);
    }

    public void bind(RecMessageItem data, ChatSession session) {
        if (name == null) {
            return;
        }
        PersonDetail person = SendMessageFactory.getPersonDetail(data.fromUserId, session.getContactMap());
        // The order is a non-empty nickname, then the contact's name (even if that is null), then
        // the raw sender id. For example, an empty nickname with no contact found gives
        // fromUserId.
        name.setText(!TextUtils.isEmpty(data.nickname) ? data.nickname : person != null ? person.name : data.fromUserId);
    }
}
