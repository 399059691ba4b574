// Stand-in for tkrefreshlayout's RefreshListenerAdapter (see TwinklingRefreshLayout).
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
