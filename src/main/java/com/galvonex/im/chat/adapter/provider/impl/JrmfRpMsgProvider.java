package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.RedPacketClickListeners.RedPacketCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.JrmfRpMsgHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

/**
 * Renders red-packet messages. Each content holder is given the view and the callback, typed on
 * View and the message entity, and binding passes only the message, ignoring the session and
 * position.
 */
public class JrmfRpMsgProvider extends MsgProvider<JrmfRpMsgEntity, JrmfRpMsgHolder> {
    private RedPacketCallback<View, JrmfRpMsgEntity> redPacketCallback;

    public JrmfRpMsgProvider(Activity activity,
                             RedPacketCallback<View, JrmfRpMsgEntity> redPacketCallback) {
        super(activity);
        this.redPacketCallback = redPacketCallback;
    }

    @Override
    protected void bindSubContent(@NonNull JrmfRpMsgHolder holder, @NonNull JrmfRpMsgEntity data,
                               ChatSession localData, int position) {
        holder.bind(data);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // One content layout is used for every viewType, so left or right placement is decided
        // solely by the frame layout MsgProvider chooses from viewType.
        View view = inflater.inflate(R.layout.message_redpacket_item, parent, false);
        return new JrmfRpMsgHolder(view, redPacketCallback);
    }
}
