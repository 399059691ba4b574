package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.MergeClickListeners.MergeMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/**
 * Renders merged-message bundles. Each holder is built with the activity and the merge callback,
 * and binding hands only the message to the holder, so session state such as mergeMode reaches it
 * only through the shared frame.
 */
public class MergeMsgProvider extends MsgProvider<MergeMsgEntitiy, MergeMsgHolder> {
    private MergeMsgCallback mergeCallback;

    public MergeMsgProvider(Activity activity, MergeMsgCallback mergeCallback) {
        super(activity);
        this.mergeCallback = mergeCallback;
    }

    @Override
    protected void bindSubContent(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy data,
                               ChatSession localData, int position) {
        holder.bind(data);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Any viewType of -1 or below selects the left merge layout, and 0 or positive values
        // select the right. For example, -4 is left and 0 is right.
        int layout = R.layout.message_right_merge_item;
        if (viewType <= -1) {
            layout = R.layout.message_left_merge_item;
        }
        View view = inflater.inflate(layout, parent, false);
        return new MergeMsgHolder(activity, view, mergeCallback);
    }
}
