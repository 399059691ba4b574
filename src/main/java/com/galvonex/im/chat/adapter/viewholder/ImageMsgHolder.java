/*
 * Binds an image message row. The thumbnail URL is built from the message's file id, and taps on
 * the image go to the screen's ImageMsgCallback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.ImageClickListeners;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.junxin.yzj.R;
import com.kdweibo.android.image.ImageLoader;

/**
 * An image row: the image's thumbnail from the server; a click goes to the listener.
 */
public class ImageMsgHolder extends ContentHolder {
    private final Activity activity;
    private final ImageView image;
    private final ImageClickListeners.ImageMsgCallback listener;

    public ImageMsgHolder(Activity activity, View itemView, ImageClickListeners.ImageMsgCallback listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        image = itemView.findViewById(R.id.chatting_msg_item_iv_image);
    }

    public void bind(ImageMsgEntity data, ChatSession session) {
        // The URL is built from fileId with the thumbnail variant, and the common placeholder is
        // passed for the time before it loads.
        ImageLoader.loadImage(activity, YzjRemoteUrlAssembler.getImageUrl(data.fileId, "thumbnail"), image, R.drawable.common_img_place_pic);
        // The listener is set again on every bind, so a reused row reports the message it shows
        // now.
        image.setOnClickListener(v -> listener.onImageClick(data));
    }
}
