/*
 * Binds MapFragment's permissionDialog to the permission_dialog LinearLayout found in the given
 * view, and throws if that view is missing or of another type. unbind nulls the field and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.taltedex.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class MapFragment_ViewBinding implements Unbinder {
  public MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
