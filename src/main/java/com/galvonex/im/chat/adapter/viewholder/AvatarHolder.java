/*
 * Loads the sender's photo into a chat row's avatar view, finding the sender among the session's
 * contacts.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.message.SendMessageFactory;
import com.junxin.yzj.R;
import com.kdweibo.android.image.ImageLoader;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * The sender's photo in a chat row.
 */
public class AvatarHolder {
    private final Activity activity;
    private final ImageView avatar;

    public AvatarHolder(Activity activity, View frame) {
        this.activity = activity;
        // The view is looked up in the frame passed in, so that frame must contain the avatar id.
        this.avatar = frame.findViewById(R.id.chatting_msg_item_iv_avatar);
    }

    public void bind(RecMessageItem data, ChatSession session) {
        PersonDetail person = SendMessageFactory.getPersonDetail(data.fromUserId, session.getContactMap());
        // An unknown sender gives a null URL; the placeholder drawable is passed to the loader in
        // both cases.
        ImageLoader.loadImage(activity, person == null ? null : person.getPhotoUrl(), avatar, R.drawable.common_img_place_pic);
    }
}
