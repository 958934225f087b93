// Part of the small replacement for TwinklingRefreshLayout: the listener the layout calls when a
// pull is released past the header height.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
