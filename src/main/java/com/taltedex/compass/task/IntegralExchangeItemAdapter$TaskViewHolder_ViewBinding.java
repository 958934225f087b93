/*
 * Uses ButterKnife to bind one IntegralExchangeItemAdapter row holder to its item view. The
 * constructor sets the holder's title, score, button and image fields from the row, and unbind
 * nulls them and allows only a single call.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    public IntegralExchangeItemAdapter.TaskViewHolder target;
    @UiThread
    public IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding(IntegralExchangeItemAdapter.TaskViewHolder target, View source) {
        this.target = target;

        // The lookups are scoped to the row view, and they throw if an id is missing or a view has
        // the wrong class.
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.exchangeBt = Utils.findRequiredViewAsType(source, R.id.exchange_bt, "field 'exchangeBt'", TextView.class);
        // img is the view that the adapter's Glide request loads into, so it must be an ImageView.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntegralExchangeItemAdapter.TaskViewHolder target = this.target;
        // A second unbind throws IllegalStateException, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.scoreText = null;
        target.exchangeBt = null;
        target.img = null;
    }
}
