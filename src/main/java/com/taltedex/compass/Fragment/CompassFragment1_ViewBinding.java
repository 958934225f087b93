/*
 * Binds CompassFragment1's contentLayout field to the FrameLayout with id content_layout inside
 * the given root view, and clears it again on unbind.
 */
package com.taltedex.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class CompassFragment1_ViewBinding implements Unbinder {
  public CompassFragment1 target;

  @UiThread
  public CompassFragment1_ViewBinding(CompassFragment1 target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompassFragment1 target = this.target;
    // Because the target is nulled after the first call, a second unbind throws rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
  }
}
