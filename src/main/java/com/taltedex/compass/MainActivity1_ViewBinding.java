/*
 * Binds the six tab icon ImageViews of a MainActivity1 by resource id and releases them again. The
 * constructors are marked for the UI thread and need the activity's layout already set, since
 * every lookup searches the given view tree. unbind nulls each field and the stored target, so a
 * binding can be released only once.
 */
package com.taltedex.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity1_ViewBinding implements Unbinder {
  public MainActivity1 target;

  @UiThread
  public MainActivity1_ViewBinding(MainActivity1 target) {
    // Uses the window's decor view as the root, so every view set with setContentView can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity1_ViewBinding(MainActivity1 target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the source
    // view or the view is not an ImageView.
    target.tabStepIcon = Utils.findRequiredViewAsType(source, R.id.tab_step_icon, "field 'tabStepIcon'", ImageView.class);
    target.tabMapIcon = Utils.findRequiredViewAsType(source, R.id.tab_map_icon, "field 'tabMapIcon'", ImageView.class);
    target.tabCompassIcon = Utils.findRequiredViewAsType(source, R.id.tab_compass_icon, "field 'tabCompassIcon'", ImageView.class);
    target.tabLevelIcon = Utils.findRequiredViewAsType(source, R.id.tab_level_icon, "field 'tabLevelIcon'", ImageView.class);
    target.tabRecommendIcon = Utils.findRequiredViewAsType(source, R.id.tab_recommend_icon, "field 'tabRecommendIcon'", ImageView.class);
    target.tabSettingIcon = Utils.findRequiredViewAsType(source, R.id.tab_setting_icon, "field 'tabSettingIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity1 target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStepIcon = null;
    target.tabMapIcon = null;
    target.tabCompassIcon = null;
    target.tabLevelIcon = null;
    target.tabRecommendIcon = null;
    target.tabSettingIcon = null;
  }
}
