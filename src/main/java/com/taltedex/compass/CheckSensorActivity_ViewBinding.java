/*
 * Binds three TextViews of a CheckSensorActivity by resource id and releases them again. The
 * one-argument constructor searches the activity's window decor view. unbind nulls the fields and
 * the stored target, so the activity no longer holds the views.
 */
package com.taltedex.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckSensorActivity_ViewBinding implements Unbinder {
  public CheckSensorActivity target;

  @UiThread
  public CheckSensorActivity_ViewBinding(CheckSensorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSensorActivity_ViewBinding(CheckSensorActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing from the source view or the
    // view is not a TextView.
    target.jsdNum = Utils.findRequiredViewAsType(source, R.id.jsd_num, "field 'jsdNum'", TextView.class);
    target.jsdText = Utils.findRequiredViewAsType(source, R.id.jsd_text, "field 'jsdText'", TextView.class);
    target.jsdPassText = Utils.findRequiredViewAsType(source, R.id.jsd_pass_text, "field 'jsdPassText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSensorActivity target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jsdNum = null;
    target.jsdText = null;
    target.jsdPassText = null;
  }
}
