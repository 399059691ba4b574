/*
 * Renders app-share messages. Each content holder receives the activity and the share callback
 * given at construction, and binding passes only the message, ignoring the session and position.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.ShareClickListeners.AppShareCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

public class AppShareMsgProvider extends MsgProvider<AppShareMsgEntity, AppShareMsgHolder> {
    private AppShareCallback shareCallback;

    public AppShareMsgProvider(Activity activity, AppShareCallback shareCallback) {
        super(activity);
        this.shareCallback = shareCallback;
    }

    @Override
    protected void bindSubContent(@NonNull AppShareMsgHolder holder,
                                  @NonNull AppShareMsgEntity data,
                                  ChatSession localData,
                                  int position) {
        holder.bind(data);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent,
                                                int viewType) {

        // Any viewType of -1 or below selects message_share_msg_item, while 0 and positive values
        // select the right-side layout. For example, -2 is left and 0 is right.
        int layout = R.layout.message_share_msg_right_item;
        if (viewType <= -1) {
            layout = R.layout.message_share_msg_item;
        }
        View view = inflater.inflate(layout, parent, false);
        // A new holder, carrying the same shared callback, is created for each frame MsgProvider
        // builds.
        return new AppShareMsgHolder(activity, view, shareCallback);
    }
}
