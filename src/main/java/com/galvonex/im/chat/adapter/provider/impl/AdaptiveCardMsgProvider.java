/*
 * Renders adaptive card messages, giving each content holder the activity and the card callback
 * supplied at construction. Binding passes the message and the ChatSession to bindAdaptiveCard,
 * while position is unused.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners.AdaptiveCardCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AdaptiveCardMsgHolder;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;

public class AdaptiveCardMsgProvider extends MsgProvider<AdaptiveCardMsgEntity, AdaptiveCardMsgHolder> {
    private AdaptiveCardCallback cardCallback;

    public AdaptiveCardMsgProvider(Activity activity,
                                   AdaptiveCardCallback cardCallback) {
        super(activity);
        this.cardCallback = cardCallback;
    }

    @Override
    protected void bindSubContent(@NonNull AdaptiveCardMsgHolder holder, @NonNull AdaptiveCardMsgEntity data, ChatSession localData, int position) {
        holder.bindAdaptiveCard(data, localData);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Only viewType -1 picks the left text layout, and every other value uses the right one.
        // So viewType -2 gets the left frame from MsgProvider but the right content layout here,
        // and viewType 0 gets the middle frame with the right content layout.
        int layout = R.layout.message_right_text_item;
        if (viewType == -1) {
            layout = R.layout.message_left_text_item;
        }
        View view = inflater.inflate(layout, parent, false);
        return new AdaptiveCardMsgHolder(activity, view, cardCallback);
    }

}
