/*
 * Base for the row makers, one per message type, that ChatAdapter picks by view type; it keeps a
 * link back to the adapter, set when it is registered.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.ChatSession;

/**
 * Makes and binds the rows of one message type in a {@link ChatAdapter}. viewType is -1 for a
 * row on the left, 0 for the middle and 1 for the right.
 */
public abstract class BaseItemProvider {
    private ChatAdapter adapter;

    /**
     * viewType here is only the side (-1, 0 or 1), already unpacked by ChatAdapter from its own
     * view type.
     */
    protected abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /** Partial rebind with a payload (localData). */
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position, Object localData) {
    }

    /** Full bind with the chat's session. */
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object data, ChatSession localData) {
    }

    /** The holder's position in the adapter (the header row is 0). */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        // Subtract one from this to get the index for ChatAdapter.getItem.
        return holder.getBindingAdapterPosition();
    }

    public ChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * Set by ChatAdapter.register.
     */
    void setAdapter(ChatAdapter adapter) {
        this.adapter = adapter;
    }
}
