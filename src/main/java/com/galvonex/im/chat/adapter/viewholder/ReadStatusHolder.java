/*
 * Shows under the user's own rows how many people have not read a message, using the session's
 * unread counts keyed by message id; a count of zero reads as read.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * Under my own rows: how many have not read the message yet (the session's unread counts), or
 * "Read" when none. Rows without a count, and frames without the view, show nothing.
 */
public class ReadStatusHolder {
    private final TextView read;

    public ReadStatusHolder(View frame) {
        read = frame.findViewById(R.id.chatting_msg_item_tv_read);
    }

    public void update(RecMessageItem data, ChatSession session) {
        // Frames without the read view get null here and skip the update.
        if (read == null) {
            return;
        }
        Integer unread = session.unreadCounts.get(data.msgId);
        // Hidden for rows with no count and for left-side rows.
        read.setVisibility(unread == null || data.isLeftShow() ? View.GONE : View.VISIBLE);
        if (unread != null) {
            // Example: 0 shows the read string, while 3 puts 3 into the unread format. The text is
            // set even when the view is hidden.
            read.setText(unread == 0 ? read.getContext().getString(R.string.chat_msg_read)
                    : read.getContext().getString(R.string.chat_msg_unread, unread));
        }
    }
}
