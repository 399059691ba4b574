/*
 * Binds a red-packet row by showing its greeting text in the content view.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.RedPacketClickListeners;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.junxin.yzj.R;

/**
 * A red-packet row: its greeting.
 */
public class JrmfRpMsgHolder extends ContentHolder {
    private final TextView greeting;

    public JrmfRpMsgHolder(View itemView, RedPacketClickListeners.RedPacketCallback<View, JrmfRpMsgEntity> listener) {
        super(itemView);
        // Uses the shared content text id, so the row layout must provide it.
        greeting = itemView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bind(JrmfRpMsgEntity data) {
        greeting.setText(data.content);
    }
}
