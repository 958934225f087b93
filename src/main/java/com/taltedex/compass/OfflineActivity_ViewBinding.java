/*
 * Binds OfflineActivity's permissionDialog to the permission_dialog LinearLayout, searching the
 * activity's decor view by default. unbind clears the field and the target, and a second call
 * throws IllegalStateException.
 */
package com.taltedex.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OfflineActivity_ViewBinding implements Unbinder {
  public OfflineActivity target;

  @UiThread
  public OfflineActivity_ViewBinding(OfflineActivity target) {
    // Delegates with the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineActivity_ViewBinding(OfflineActivity target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
