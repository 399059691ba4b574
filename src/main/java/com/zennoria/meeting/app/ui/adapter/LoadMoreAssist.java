/*
 * Connects a refresh layout to a member adapter for paging only. Pull-to-refresh is switched off,
 * and the load-more gesture asks the listener for the rows after the current count. The caller
 * answers with setData for a fresh list or addMore for the next page. Each of these passes
 * hasMore, which turns the load-more gesture on or off.
 */
package com.zennoria.meeting.app.ui.adapter;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * Pages a list of members into an adapter: the first page on {@link #setData}, the next one each
 * time the refresh layout asks for more, until the listener reports there is none.
 */
public class LoadMoreAssist {
    public static final int PAGE_SIZE = 20;

    private final TwinklingRefreshLayout refreshLayout;
    private final MultiItemTypeAdapter<MeetingUserStatusModel> adapter;
    private LoadMoreListener listener;

    public LoadMoreAssist(TwinklingRefreshLayout refreshLayout, MultiItemTypeAdapter<MeetingUserStatusModel> adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                if (listener != null) {
                    // The offset is the adapter's current row count. After two full pages of
                    // PAGE_SIZE it is 40.
                    listener.onLoadMore(LoadMoreAssist.this.adapter.getItemCount());
                } else {
                    // With no listener the loading state is ended at once; otherwise nothing would
                    // ever finish it.
                    layout.finishLoadmore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /** Shows these rows in place of all others. */
    public void setData(List<MeetingUserStatusModel> rows, boolean hasMore) {
        adapter.getDatas().clear();
        adapter.getDatas().addAll(rows);
        adapter.notifyDataSetChanged();
        // Unlike addMore, this does not call finishLoadmore, so it does not end a load-more that
        // is in progress.
        refreshLayout.setEnableLoadmore(hasMore);
    }

    /** Adds the next page of rows. */
    public void addMore(List<MeetingUserStatusModel> rows, boolean hasMore) {
        // Read before the rows are added, so it points at the first new row. For example, 20
        // existing rows plus a page of 20 notifies an insert at 20 of size 20.
        int start = adapter.getItemCount();
        adapter.getDatas().addAll(rows);
        adapter.notifyItemRangeInserted(start, rows.size());
        refreshLayout.finishLoadmore();
        refreshLayout.setEnableLoadmore(hasMore);
    }

    public interface LoadMoreListener {
        /** More rows are wanted after the first offset ones. */
        void onLoadMore(int offset);
    }
}
