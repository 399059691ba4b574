/*
 * Shows or hides a row's sending spinner and failure mark from the message's status code, and
 * skips frames that lack these views.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * The send state beside my own rows: a spinner while sending (status 3), a mark when it failed
 * (status 5). Left frames have neither.
 */
public class StatusHolder {
    private final View sending;
    private final View failed;

    public StatusHolder(Activity activity, View frame) {
        sending = frame.findViewById(R.id.chatting_msg_item_pb_sending);
        failed = frame.findViewById(R.id.chatting_msg_item_iv_failed);
    }

    public void bind(RecMessageItem data, ChatSession session) {
        // Only the spinner is checked, so a frame must have both views or neither.
        if (sending == null) {
            return;
        }
        // Any status other than 3 or 5 hides both views.
        sending.setVisibility(data.status == 3 ? View.VISIBLE : View.GONE);
        failed.setVisibility(data.status == 5 ? View.VISIBLE : View.GONE);
    }
}
