/*
 * Binds a reply that quotes an image. The inherited text binding fills the reply body first. Then
 * the quoted person's name and the image are set, and the image is wired to the link callback.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.junxin.yzj.R;
import com.kdweibo.android.image.ImageLoader;

/**
 * A reply to an image: the reply's text under the quoted person's name and image.
 */
public class ReplyImageMsgHolder extends TextMsgHolder {
    private final TextView quoteName;
    private final ImageView quoteImage;

    public ReplyImageMsgHolder(Activity activity, View itemView, ReplyClickListeners.AdaptiveCardCallback listener) {
        super(activity, itemView, listener);
        quoteName = itemView.findViewById(R.id.chatting_msg_item_tv_reply_name);
        quoteImage = itemView.findViewById(R.id.chatting_msg_item_iv_image);
    }

    public void bindReplyImage(ReplyImageMsgEntity data, ChatSession session) {
        // The entity is a RecMessageItem, so the text path reads its content exactly as for a
        // plain text row.
        bindText(data, session);
        quoteName.setText(data.replyPersonName);
        ImageLoader.loadImage(activity, data.replyImgUrl, quoteImage, R.drawable.common_img_place_pic);
        // The click listener is set on every bind, so a recycled row opens the current message's
        // image URL rather than an earlier one's.
        quoteImage.setOnClickListener(v -> listener.onLinkClick(data.replyImgUrl));
    }
}
