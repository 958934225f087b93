/*
 * Looks up each tab label by id in a source view and assigns it to the matching MainActivity
 * field. The one-argument constructor searches the activity window, so it only works once the
 * layout has been set.
 */
package com.taltedex.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the five tab texts of main_layout. unbind clears them and throws if called twice.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view contains the content set by setContentView, so every id below is searched
    // across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or is not a TextView; the quoted field
    // name is only used in that error message.
    target.tabStepText = Utils.findRequiredViewAsType(source, R.id.tab_step_text, "field 'tabStepText'", TextView.class);
    target.tabMapText = Utils.findRequiredViewAsType(source, R.id.tab_map_text, "field 'tabMapText'", TextView.class);
    target.tabSettingText = Utils.findRequiredViewAsType(source, R.id.tab_setting_text, "field 'tabSettingText'", TextView.class);
    target.tabCompassText = Utils.findRequiredViewAsType(source, R.id.tab_compass_text, "field 'tabCompassText'", TextView.class);
    target.tabLevelText = Utils.findRequiredViewAsType(source, R.id.tab_level_text, "field 'tabLevelText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and no field is touched a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStepText = null;
    target.tabMapText = null;
    target.tabSettingText = null;
    target.tabCompassText = null;
    target.tabLevelText = null;
  }
}
