/*
 * Connects an IntegralExchangeActivity to its layout with ButterKnife. The constructor fills three
 * view fields and gives three header buttons debounced listeners that forward to the activity's
 * onClick. The buttons are kept in the view7f… fields so that unbind can remove their listeners,
 * clear the activity's fields, and refuse a second call.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class IntegralExchangeActivity_ViewBinding implements Unbinder {
    public IntegralExchangeActivity target;
    public View view7f070076;
    public View view7f07011b;
    public View view7f0701d9;
    @UiThread
    public IntegralExchangeActivity_ViewBinding(IntegralExchangeActivity target) {
        // Uses the decor view, so lookups search the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntegralExchangeActivity_ViewBinding(final IntegralExchangeActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is missing or the view has a different class.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
        target.scoreeText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreeText'", TextView.class);
        // These three views are click targets only and are not assigned to activity fields.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        view7f070076 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
        view7f07011b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mall_rules_bt, "method 'onClick'");
        view7f0701d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IntegralExchangeActivity target = this.target;
        // target is set to null only here, so a second unbind is detected through it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.name = null;
        target.scoreeText = null;

        // Detaching the listeners drops their references to the activity.
        view7f070076.setOnClickListener(null);
        view7f070076 = null;
        view7f07011b.setOnClickListener(null);
        view7f07011b = null;
        view7f0701d9.setOnClickListener(null);
        view7f0701d9 = null;
    }
}
