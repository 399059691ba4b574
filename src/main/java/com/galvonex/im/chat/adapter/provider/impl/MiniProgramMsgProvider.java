package com.galvonex.im.chat.adapter.provider.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.MiniProgramCallback;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MiniProgramMsgHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

/**
 * Renders mini program messages. Each holder is built from the view and the callback, without the
 * activity, and binding passes the message and the ChatSession to the holder.
 */
public class MiniProgramMsgProvider extends MsgProvider<MiniProgramMsgEntity,
        MiniProgramMsgHolder> {

    private MiniProgramCallback miniProgramCallback;

    public MiniProgramMsgProvider(Activity activity, MiniProgramCallback miniProgramCallback) {
        super(activity);
        this.miniProgramCallback = miniProgramCallback;
    }

    @Override
    protected void bindSubContent(@NonNull MiniProgramMsgHolder holder,
                                  @NonNull MiniProgramMsgEntity data, ChatSession localData,
                                  int position) {
        holder.bind(data, localData);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent, int viewType) {
        // Only viewType -1 selects the left layout, and every other value uses the right one. So
        // -2 gets the left frame from MsgProvider but the right content layout here, and 0 gets
        // the middle frame with the right content layout.
        int layout = R.layout.mini_program_msg_right_item;
        if (viewType == -1) {
            layout = R.layout.mini_program_msg_left_item;
        }
        View view = inflater.inflate(layout, parent, false);
        return new MiniProgramMsgHolder(view, miniProgramCallback);
    }

}
