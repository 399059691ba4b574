/*
 * Creates and binds rows for reply messages that quote an image. View types at or below -1 get the
 * left-hand layout and all others the right-hand one. Each holder receives the adaptive-card
 * callback given at construction, and binding passes the entity together with the chat session to
 * the holder.
 */
package com.galvonex.im.chat.adapter.provider.reply;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;

public class ReplyImageMsgProvider extends MsgProvider<ReplyImageMsgEntity, ReplyImageMsgHolder> {
    private ReplyClickListeners.AdaptiveCardCallback listener;

    public ReplyImageMsgProvider(Activity activity, ReplyClickListeners.AdaptiveCardCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindSubContent(@NonNull ReplyImageMsgHolder holder, @NonNull ReplyImageMsgEntity data, ChatSession session, int position) {
        // The session is forwarded because the holder's bind takes it alongside the entity. The
        // position argument is not used here.
        holder.bindReplyImage(data, session);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflate, @NonNull ViewGroup viewGroup, int viewType) {
        // Example: a viewType of -1 or -2 inflates message_left_reply_image, while 0 or 1 inflates
        // message_right_reply_image.
        int layoutId = viewType <= -1 ? R.layout.message_left_reply_image :
                R.layout.message_right_reply_image;
        View view = inflate.inflate(layoutId, viewGroup, false);
        return new ReplyImageMsgHolder(activity, view, listener);
    }
}
