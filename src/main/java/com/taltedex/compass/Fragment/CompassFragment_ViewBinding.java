/*
 * Binds CompassFragment's permissionDialog field to the LinearLayout with id permission_dialog
 * inside the given root view, and clears it again on unbind.
 */
package com.taltedex.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class CompassFragment_ViewBinding implements Unbinder {
  public CompassFragment target;

  @UiThread
  public CompassFragment_ViewBinding(CompassFragment target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompassFragment target = this.target;
    // The target is nulled after the first call, so any repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
