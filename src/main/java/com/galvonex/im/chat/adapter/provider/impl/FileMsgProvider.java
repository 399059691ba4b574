/*
 * Renders file messages. Each content holder is built from the inflated view and the file click
 * listener given at construction, without the activity, and binding passes only the message to the
 * holder.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.FileClickListeners.FileClickListener;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgProvider extends MsgProvider<FileMsgEntity, FileMsgHolder> {
    private FileClickListener fileCallback;

    public FileMsgProvider(Activity activity, FileClickListener fileCallback) {
        super(activity);
        this.fileCallback = fileCallback;
    }

    @Override
    protected void bindSubContent(@NonNull FileMsgHolder holder, @NonNull FileMsgEntity data,
                               ChatSession localData, int position) {
        holder.bind(data);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent,
                                                int viewType) {
        // Any viewType of -1 or below uses the left file layout, and all other values use the
        // right one. This matches MsgProvider's left-frame rule for negatives, though viewType 0
        // gets the middle frame with the right file layout.
        int layout = R.layout.message_right_file_item;
        if (viewType <= -1) {
            layout = R.layout.message_left_file_item;
        }
        View view = inflater.inflate(layout, parent, false);
        return new FileMsgHolder(view, fileCallback);
    }
}
