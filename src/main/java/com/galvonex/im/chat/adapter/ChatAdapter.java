/*
 * Lists a chat's messages after one header row and hands each message row to the provider
 * registered for the message's exact class. The view type packs the provider index and the row's
 * side into one int; onCreateViewHolder and the bind methods unpack it to pick the provider.
 * register must therefore be called for every message class before the list is shown. Adapter
 * positions are message indexes plus one because of the header.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.kingdee.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's list: a header row (shown loading while the session loads), then one row per
 * message, made by the provider registered for the message's entity class. Every provider gets
 * the chat's {@link ChatSession}.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Registered message rows get types from 1 up, so 0 stays the header's.
     */
    private static final int TYPE_HEADER = 0;

    private final ChatSession session;
    /**
     * types and providers are parallel lists: a class's index in types is its provider's index in
     * providers.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<BaseItemProvider> providers = new ArrayList<>();

    public ChatAdapter(ChatSession session) {
        this.session = session;
    }

    /** Rows of messages of this entity class are made by the provider. */
    public void register(Class<? extends RecMessageItem> type, BaseItemProvider provider) {
        // Registering the same class twice adds a second entry, but indexOf always finds the
        // first.
        provider.setAdapter(this);
        types.add(type);
        providers.add(provider);
    }

    /** The message at this index of the session's list; null outside it (before the first). */
    public RecMessageItem getItem(int index) {
        // Negative indexes, such as the header's position minus one, give null instead of
        // throwing.
        return index >= 0 && index < session.messages.size() ? session.messages.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty session still shows the loading row.
        return session.messages.size() + 1;
    }

    /** 0 for the header, else provider * 3 + side + 2 (side -1 left, 0 middle, 1 right). */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        RecMessageItem item = getItem(position - 1);
        // isMiddle is checked before the left/right test.
        int side = item.isMiddle ? 0 : item.isLeftShow() ? -1 : 1;
        // Example: provider index 2 on the right gives 2 * 3 + 1 + 2 = 9; on the left it gives 7
        // and in the middle 8. Matching uses getClass, so a subclass needs its own register call.
        return types.indexOf(item.getClass()) * 3 + side + 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is a bare ProgressBar; its visibility follows session.isLoading at bind
            // time.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        // Unpacks the type: for 9, (9 - 1) / 3 = 2 picks the provider, and (9 - 1) % 3 - 1 = 1
        // gives the right side.
        return providers.get((viewType - 1) / 3)
                .createViewHolder(LayoutInflater.from(parent.getContext()), parent, (viewType - 1) % 3 - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header is hidden rather than removed, so message positions never shift with the
            // loading state.
            holder.itemView.setVisibility(session.isLoading ? View.VISIBLE : View.GONE);
            return;
        }
        // The full bind gets the session; the provider is found from the holder's view type, not
        // from the item.
        providers.get((holder.getItemViewType() - 1) / 3).bindViewHolder(holder, getItem(position - 1), session);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The header, and updates that carry no payload, take the full bind.
        if (position == 0 || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is passed on, together with the message index (position minus
        // one).
        providers.get((holder.getItemViewType() - 1) / 3).bindViewHolder(holder, getItem(position - 1), position - 1, payloads.get(0));
    }
}
