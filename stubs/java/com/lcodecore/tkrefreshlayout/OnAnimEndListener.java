// Part of the small replacement for TwinklingRefreshLayout: a header tells the layout that its
// finish animation is over, so the layout closes it.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
