/*
 * Binds a shared business card row from fields the entity parsed from its param when it was built.
 * The title becomes the name, appParamContent becomes the details, and the thumbnail becomes the
 * photo.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.MsgClickListeners;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.junxin.yzj.R;
import com.kdweibo.android.image.ImageLoader;

/**
 * A shared business card: the person's photo, name and details.
 */
public class BusinessCardMsgHolder extends ContentHolder {
    private final Activity activity;
    private final ImageView photo;
    private final TextView name;
    private final TextView details;

    public BusinessCardMsgHolder(Activity activity, View itemView, MsgClickListeners.BusinessCardListener listener) {
        super(itemView);
        this.activity = activity;
        photo = itemView.findViewById(R.id.chatting_msg_item_iv_image);
        name = itemView.findViewById(R.id.chatting_msg_item_tv_title);
        details = itemView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bindBusinessCard(BusinessCardMsgEntity data) {
        // Both values come from AppShareMsgEntity.parseParam, and either may be null.
        name.setText(data.title);
        details.setText(data.appParamContent);
        // Loads thumbUrl into the photo, passing the shared picture placeholder.
        ImageLoader.loadImage(activity, data.thumbUrl, photo, R.drawable.common_img_place_pic);
    }
}
