/*
 * Base adapter holding the context and the backing list. The row count is the list's size, so
 * callers that change the list must notify the adapter.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that subclasses change in place ({@link #getDatas()}); rows are
 * {@link ViewHolder}s.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> datas;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list is replaced by an empty one, so size and get never meet null.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
