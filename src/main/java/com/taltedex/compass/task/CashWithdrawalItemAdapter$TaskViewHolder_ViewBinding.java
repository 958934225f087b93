/*
 * Uses ButterKnife to bind one CashWithdrawalItemAdapter row holder to its item view. The
 * constructor fills the holder's three fields from the row layout, and unbind nulls them again.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    public CashWithdrawalItemAdapter.TaskViewHolder target;
    @UiThread
    public CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding(CashWithdrawalItemAdapter.TaskViewHolder target, View source) {
        this.target = target;

        // Lookups go through the row view passed in, so the ids resolve inside that single row. A
        // missing id or a wrong view class throws while the holder is being built.
        target.numText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'numText'", TextView.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashWithdrawalItemAdapter.TaskViewHolder target = this.target;
        // unbind is valid only once per binding; the second call finds target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.numText = null;
        target.scoreText = null;
        target.itemLayout = null;
    }
}
