/*
 * Binds a MyFragment to a root view. It fills four view fields on the fragment (scoreText,
 * taskView, scoreUnitName, scoreTip) and gives 18 views a debounced listener that forwards to the
 * fragment's onClick, so onClick must tell them apart by view id. Each clickable view is also kept
 * in a field of this object so that unbind can detach its listener. scoreText, scoreUnitName and
 * scoreTip are both fields and click targets, while taskView is a field only. unbind clears the
 * fragment's fields and all the listeners, and it may run only once.
 */
package com.taltedex.compass.commonVip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;
import com.taltedex.compass.task.TaskView;

public class MyFragment_ViewBinding implements Unbinder {
    public MyFragment target;

    public View view7f070007;
    public View view7f0702b8;
    public View view7f0702bc;
    public View view7f0702bb;
    public View view7f0702f2;
    public View view7f0702d7;
    public View view7f0700a9;
    public View view7f07033d;
    public View view7f07008f;
    public View view7f0700aa;
    public View view7f07008e;
    public View view7f070153;
    public View view7f0702d6;
    public View view7f070239;
    public View view7f070229;
    public View view7f070346;
    public View view7f070260;
    public View view7f0703ae;

    /**
     * Only a root-view constructor exists, so the caller passes the fragment's inflated view;
     * every lookup searches under it and throws if a required id is missing.
     */
    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
        // castView checks that the found view is a TextView and throws with the given field
        // description otherwise, before the fragment field is assigned.
        target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
        // Kept apart from target.scoreText so that unbind can still reach the view after the
        // fragment's field is cleared.
        view7f0702b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Finds and casts in one step; taskView gets no listener, so this binding keeps no view
        // field for it.
        target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
        view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
        target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
        view7f0702bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.score_text_tip, "field 'scoreTip' and method 'onClick'");
        target.scoreTip = Utils.castView(view, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
        view7f0702bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on, views are click targets only, and the fragment gets no field for them.
        view = Utils.findRequiredView(source, R.id.sign_in_bt, "method 'onClick'");
        view7f0702f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
        view7f0702d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_bt, "method 'onClick'");
        view7f0700a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.theme_layout, "method 'onClick'");
        view7f07033d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rectify, "method 'onClick'");
        view7f07008f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_support, "method 'onClick'");
        view7f0702d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_layout, "method 'onClick'");
        view7f070153 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
        view7f070239 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
        view7f07008e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
        view7f0700aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_info, "method 'onClick'");
        view7f070007 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
        view7f0703ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
        view7f070229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
        view7f070346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last binding; each view bound here needs a matching field in this class and a removal in
        // unbind.
        view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
        view7f070260 = view;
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
        // Copied to a local so that this.target can be nulled at once while the fragment's fields
        // are still reachable.
        MyFragment target = this.target;
        // Throws on a second call, because the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to the four bound views.
        target.scoreText = null;
        target.taskView = null;
        target.scoreUnitName = null;
        target.scoreTip = null;

        // Removing the listener breaks the path from the view back to the fragment, which each
        // listener captured as target.
        view7f0702b8.setOnClickListener(null);
        view7f0702b8 = null;
        view7f0702bc.setOnClickListener(null);
        view7f0702bc = null;
        view7f0702bb.setOnClickListener(null);
        view7f0702bb = null;
        view7f0702f2.setOnClickListener(null);
        view7f0702f2 = null;
        view7f0702d7.setOnClickListener(null);
        view7f0702d7 = null;
        view7f0700a9.setOnClickListener(null);
        view7f0700a9 = null;
        view7f07033d.setOnClickListener(null);
        view7f07033d = null;
        view7f07008f.setOnClickListener(null);
        view7f07008f = null;
        view7f0702d6.setOnClickListener(null);
        view7f0702d6 = null;
        view7f070153.setOnClickListener(null);
        view7f070153 = null;
        view7f070239.setOnClickListener(null);
        view7f070239 = null;
        view7f07008e.setOnClickListener(null);
        view7f07008e = null;
        view7f0700aa.setOnClickListener(null);
        view7f0700aa = null;
        view7f070007.setOnClickListener(null);
        view7f070007 = null;
        view7f0703ae.setOnClickListener(null);
        view7f0703ae = null;
        view7f070229.setOnClickListener(null);
        view7f070229 = null;
        view7f070346.setOnClickListener(null);
        view7f070346 = null;
        view7f070260.setOnClickListener(null);
        // After this line, the binding holds neither views nor the fragment.
        view7f070260 = null;
    }
}
