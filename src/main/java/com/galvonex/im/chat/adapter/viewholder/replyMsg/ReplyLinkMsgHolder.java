/*
 * Binds a reply that quotes a file or link. The reply text goes through the inherited path, and
 * then the quoted person, title and summary are filled from the entity's param fields.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.junxin.yzj.R;

/**
 * A reply to a file or a link: the reply's text under the quoted person's name, the quote's title
 * and summary; a click on the quote opens its link.
 */
public class ReplyLinkMsgHolder extends TextMsgHolder {
    private final TextView quoteName;
    private final TextView quoteTitle;
    private final TextView quoteSummary;

    public ReplyLinkMsgHolder(Activity activity, View itemView, ReplyClickListeners.AdaptiveCardCallback listener) {
        super(activity, itemView, listener);
        quoteName = itemView.findViewById(R.id.chatting_msg_item_tv_reply_name);
        quoteTitle = itemView.findViewById(R.id.chatting_msg_item_tv_title);
        quoteSummary = itemView.findViewById(R.id.chatting_msg_item_tv_reply_summary);
    }

    public void bindReplyLink(ReplyLinkMsgEntity data, ChatSession session) {
        bindText(data, session);
        quoteName.setText(data.replyPersonName);
        quoteTitle.setText(data.replyTitle);
        quoteSummary.setText(data.replySummary);
        // Only the summary view takes the click; the name and title do not. The listener is
        // replaced on each bind, so a recycled row sends the current replyURI, which is null when
        // the param lacked it.
        quoteSummary.setOnClickListener(v -> listener.onLinkClick(data.replyURI));
    }
}
