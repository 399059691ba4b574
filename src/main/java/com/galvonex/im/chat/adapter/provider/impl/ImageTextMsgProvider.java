package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.ImageTextClickListeners.ImageTextCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

/**
 * Renders image-and-text messages. Each holder is built with the activity and the callback, and
 * binding passes the message and the ChatSession through to the holder.
 */
public class ImageTextMsgProvider extends MsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {
    private ImageTextCallback imageTextCallback;

    public ImageTextMsgProvider(Activity activity, ImageTextCallback imageTextCallback) {
        super(activity);
        this.imageTextCallback = imageTextCallback;
    }

    @Override
    protected void bindSubContent(@NonNull ImageTextMsgHolder holder, @NonNull ImageTextMsgEntity data, ChatSession localData, int position) {
        holder.bind(data, localData);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The same content layout is used for every viewType, so left, right or middle placement
        // comes only from the frame chosen in MsgProvider.createFrameHolder.
        View view = inflater.inflate(R.layout.message_image_text_item, parent, false);
        return new ImageTextMsgHolder(activity, view, imageTextCallback);
    }

}
