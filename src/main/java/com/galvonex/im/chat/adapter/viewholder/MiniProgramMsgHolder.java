/*
 * Binds a mini program row with its title and sends taps on the row to the MiniProgramCallback
 * with that message.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.MiniProgramCallback;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.junxin.yzj.R;

/**
 * A mini program row: its title; a click goes to the listener.
 */
public class MiniProgramMsgHolder extends ContentHolder {
    private final TextView title;
    private final MiniProgramCallback listener;

    public MiniProgramMsgHolder(View itemView, MiniProgramCallback listener) {
        super(itemView);
        this.listener = listener;
        title = itemView.findViewById(R.id.chatting_msg_item_tv_title);
    }

    public void bind(MiniProgramMsgEntity data, ChatSession session) {
        title.setText(data.miniProgramTitle);
        // Set on every bind so a reused row reports the message it shows now.
        itemView.setOnClickListener(v -> listener.onMiniProgramClick(data));
    }
}
