package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.ImageClickListeners.ImageMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;

/**
 * Renders image messages. Each content holder receives the activity and the image callback, and
 * binding passes both the message and the ChatSession, so the holder can use session state.
 */
public class ImageMsgProvider extends MsgProvider<ImageMsgEntity, ImageMsgHolder> {
    private ImageMsgCallback imageCallback;

    public ImageMsgProvider(Activity activity, ImageMsgCallback imageCallback) {
        super(activity);
        this.imageCallback = imageCallback;
    }

    @Override
    protected void bindSubContent(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity data, ChatSession localData, int position) {
        holder.bind(data, localData);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType -1 or lower selects the left image layout, while 0 and positive values select
        // the right one. For example, -1 is left and 1 is right.
        int layout = R.layout.message_right_image_item;
        if (viewType <= -1) {
            layout = R.layout.message_left_image_item;
        }
        View view = inflater.inflate(layout, parent, false);
        return new ImageMsgHolder(activity, view, imageCallback);
    }
}
