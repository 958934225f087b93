/*
 * Connects a CashWithdrawalActivity to its inflated layout using ButterKnife. The constructor
 * finds each required view by id and stores it in the activity's fields. It also attaches
 * debounced click listeners to five views, and all five forward to the activity's one onClick,
 * which tells them apart by view id. The view7f… fields keep those clickable views so that unbind
 * can detach their listeners later. Bind first and unbind once: unbind clears both the activity's
 * fields and this object's references, and a second call throws.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class CashWithdrawalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    public CashWithdrawalActivity target;

    /**
     * These views are kept only so that unbind can remove their click listeners; the activity does
     * not hold wxPay-style fields for all of them.
     */
    public View view7f0703c3;
    public View view7f07005e;
    public View view7f070076;
    public View view7f0701d9;
    public View view7f07011b;
    @UiThread
    public CashWithdrawalActivity_ViewBinding(CashWithdrawalActivity target) {
        // Binds against the window's decor view, so every id below must exist somewhere in the
        // activity's content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CashWithdrawalActivity_ViewBinding(final CashWithdrawalActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different class, so
        // a layout change that drops or retypes a view fails here at bind time rather than later.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.withdrawScoreText = Utils.findRequiredViewAsType(source, R.id.withdraw_score_text, "field 'withdrawScoreText'", TextView.class);
        target.psText = Utils.findRequiredViewAsType(source, R.id.ps_text, "field 'psText'", TextView.class);
        // wxPay is both a field and a click target, so the view is looked up once, then cast for
        // the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
        target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", TextView.class);
        view7f0703c3 = view;
        // A debounced listener drops repeat clicks that arrive in quick succession before handing
        // the view to the shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
        target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", TextView.class);
        view7f07005e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.withdrawalLayout = Utils.findRequiredViewAsType(source, R.id.withdrawal_layout, "field 'withdrawalLayout'", RelativeLayout.class);
        // back_bt is only a click target, so it gets a listener but no field on the activity.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        view7f070076 = view;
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
        view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
        view7f07011b = view;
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
        // The local copy lets this.target be cleared first while the old target's fields are still
        // reset below.
        CashWithdrawalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.name = null;
        target.scoreText = null;
        target.withdrawScoreText = null;
        target.psText = null;
        target.wxPay = null;
        target.aliPay = null;
        target.withdrawalLayout = null;

        // Removing the listeners breaks their references to the activity, so the retained views no
        // longer keep it reachable.
        view7f0703c3.setOnClickListener(null);
        view7f0703c3 = null;
        view7f07005e.setOnClickListener(null);
        view7f07005e = null;
        view7f070076.setOnClickListener(null);
        view7f070076 = null;
        view7f0701d9.setOnClickListener(null);
        view7f0701d9 = null;
        view7f07011b.setOnClickListener(null);
        view7f07011b = null;
    }
}
