// Part of the small replacement for TwinklingRefreshLayout (not served by a registry): the header
// that TwinklingRefreshLayout shows above its content while it is pulled and while it refreshes.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /** The finger pulls the header: fraction is the pulled height over headHeight (1 = refresh on release). */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** Released past headHeight: the refresh runs until finishRefreshing. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh ended; call animEndListener.onAnimEnd() when the header may close. */
    void onFinish(OnAnimEndListener animEndListener);

    /** The header is closed again. */
    void reset();
}
