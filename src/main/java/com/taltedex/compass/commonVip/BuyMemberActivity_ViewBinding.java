/*
 * Connects the btn_return, vip_button and pay_agreement_bt views of a BuyMemberActivity to its
 * onClick, keeping each view in a field so unbind can remove the listeners later. Each listener is
 * a ButterKnife DebouncingOnClickListener, which ignores clicks that come too quickly after
 * another one.
 */
package com.taltedex.compass.commonVip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class BuyMemberActivity_ViewBinding implements Unbinder {
    public BuyMemberActivity target;

    public View view7f070090;
    public View view7f0703bc;
    public View view7f07021d;

    @UiThread
    public BuyMemberActivity_ViewBinding(BuyMemberActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuyMemberActivity_ViewBinding(final BuyMemberActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under the root; the string only describes
        // this binding in that error.
        view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
        view7f070090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_button, "method 'onClick'");
        view7f0703bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_agreement_bt, "method 'onClick'");
        view7f07021d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws; target is cleared first, and then every listener is removed so
        // the views no longer reach the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f070090.setOnClickListener(null);
        view7f070090 = null;
        view7f0703bc.setOnClickListener(null);
        view7f0703bc = null;
        view7f07021d.setOnClickListener(null);
        view7f07021d = null;
    }
}
