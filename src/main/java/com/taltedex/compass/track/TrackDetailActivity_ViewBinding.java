/*
 * Connects TrackDetailActivity's view fields and click methods to the views of its layout. The
 * constructor looks up each view by id and assigns it to the activity's field. For the back and
 * map-type buttons it also installs debouncing click listeners that call clickBack and
 * clickLocationSelf. unbind reverses all of this, once.
 */
package com.taltedex.compass.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.taltedex.compass.R;

public class TrackDetailActivity_ViewBinding implements Unbinder {
  public TrackDetailActivity target;

  public View view7f0701be;

  public View view7f070457;

  @UiThread
  public TrackDetailActivity_ViewBinding(TrackDetailActivity target) {
    // With no explicit root, the search runs over the activity's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackDetailActivity_ViewBinding(final TrackDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the quoted description in its message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The view is kept so unbind can detach its listener later; view7f070457 serves the same
    // purpose for the second button.
    view7f0701be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.tvDis = Utils.findRequiredViewAsType(source, R.id.tvDis, "field 'tvDis'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
    target.tvAlt = Utils.findRequiredViewAsType(source, R.id.tvAlt, "field 'tvAlt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wsdt_bt, "method 'clickLocationSelf'");
    view7f070457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationSelf();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the activity and its views.
    target.ivBack = null;
    target.mapView = null;
    target.tvDis = null;
    target.tvTime = null;
    target.tvSpeed = null;
    target.tvAlt = null;

    view7f0701be.setOnClickListener(null);
    view7f0701be = null;
    view7f070457.setOnClickListener(null);
    view7f070457 = null;
  }
}
