/*
 * Binds a news-style row with a title, text and thumbnail picture taken straight from the message.
 * Taps anywhere on the row go to the screen's ImageTextCallback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.ImageTextClickListeners;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.junxin.yzj.R;
import com.kdweibo.android.image.ImageLoader;

/**
 * An image-text (news) row: title, picture and text; a click goes to the listener.
 */
public class ImageTextMsgHolder extends ContentHolder {
    private final Activity activity;
    private final TextView title;
    private final TextView text;
    private final ImageView image;
    private final ImageTextClickListeners.ImageTextCallback listener;

    public ImageTextMsgHolder(Activity activity, View itemView, ImageTextClickListeners.ImageTextCallback listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        title = itemView.findViewById(R.id.chatting_msg_item_tv_title);
        text = itemView.findViewById(R.id.chatting_msg_item_tv_content);
        // All three views are found once per holder; bind only updates their contents.
        image = itemView.findViewById(R.id.chatting_msg_item_iv_image);
    }

    public void bind(ImageTextMsgEntity data, ChatSession session) {
        title.setText(data.title);
        text.setText(data.text);
        // thumbUrl is used as it comes from the message, unlike image rows, which build theirs
        // from a file id; the news placeholder is passed.
        ImageLoader.loadImage(activity, data.thumbUrl, image, R.drawable.common_img_place_news);
        // The click is on the whole row and is set on each bind, so a reused row reports its
        // current message.
        itemView.setOnClickListener(v -> listener.onImageTextClick(data));
    }
}
