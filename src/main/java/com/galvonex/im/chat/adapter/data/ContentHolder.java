/*
 * Base view holder for a message body that keeps a back-link to the FrameHolder wrapping it, set
 * by MsgProvider.createFrameHolder right after both are built.
 */
package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.provider.MsgProvider;

public class ContentHolder extends RecyclerView.ViewHolder {

    private MsgProvider.FrameHolder frameHolder;

    public ContentHolder(View itemView) {
        super(itemView);
    }

    public void setFrameHolder(MsgProvider.FrameHolder frameHolder) {
        this.frameHolder = frameHolder;
    }

    public MsgProvider.FrameHolder getFrameHolder() {
        return frameHolder;
    }
}
