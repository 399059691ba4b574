/*
 * Binds a row of messages forwarded together by showing their summary text.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.MergeClickListeners;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.junxin.yzj.R;

/**
 * A row of messages forwarded together: its summary.
 */
public class MergeMsgHolder extends ContentHolder {
    private final TextView summary;

    public MergeMsgHolder(Activity activity, View itemView, MergeClickListeners.MergeMsgCallback listener) {
        super(itemView);
        summary = itemView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bind(MergeMsgEntitiy data) {
        // content is shown as it is; nothing here handles clicks.
        summary.setText(data.content);
    }
}
