/*
 * Decorates a MultiItemTypeAdapter by placing fixed header views at the top. Positions below the
 * header count are headers; the rest are shifted down by that count and passed to the inner
 * adapter. Each header gets its own view type above a base, which is how a created holder is
 * matched back to its view. Changes in the inner list must reach the RecyclerView through the
 * update callback so that their positions are shifted too.
 */
package com.galvonex.common.ui.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views before the rows of an inner adapter; a header takes a whole row of a grid.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must stay below this base, or a row type would be read as a header.
     */
    private static final int HEADER_TYPE_BASE = 100000;
    private final MultiItemTypeAdapter<T> inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderAndFooterWrapper(MultiItemTypeAdapter<T> inner) {
        this.inner = inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    /** Passes changes of the inner rows on at their positions below the headers. */
    public ListUpdateCallback getUpdateCallback() {
        return new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                // For example, with 2 headers an insert at inner position 0 is announced at
                // position 2.
                notifyItemRangeInserted(position + headers.size(), count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + headers.size(), count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + headers.size(), count, payload);
            }
        };
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header 0 has type 100000 and header 1 has 100001; rows ask the inner adapter using the
        // shifted position.
        return isHeader(position) ? HEADER_TYPE_BASE + position : inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
            // The header view itself becomes the row, so each header is only ever shown by one
            // holder.
            return new ViewHolder(headers.get(viewType - HEADER_TYPE_BASE));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Headers are fixed views and need no binding.
        if (!isHeader(position)) {
            inner.onBindViewHolder((ViewHolder) holder, position - headers.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isHeader(position)) {
            inner.onBindViewHolder((ViewHolder) holder, position - headers.size(), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A header spans the full grid width and every other row takes one span. This
                    // replaces any span lookup set earlier.
                    return isHeader(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
