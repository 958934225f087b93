/*
 * Connects TrackListActivity's view fields and its clickEvent handler to the views of its layout.
 * The constructor finds each view by id and assigns it to a field. The back button, the clear-all
 * text and the date layout also get debouncing click listeners, and each of them calls clickEvent
 * with the clicked view, whose id selects the action. unbind clears the fields and removes those
 * listeners, and may be called only once.
 */
package com.taltedex.compass.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class TrackListActivity_ViewBinding implements Unbinder {
  public TrackListActivity target;

  /**
   * view7f0701be, view7f0703f8 and view7f0700ef hold the three clickable views so that unbind can
   * remove their listeners.
   */
  public View view7f0701be;

  public View view7f0703f8;

  public View view7f0700ef;

  @UiThread
  public TrackListActivity_ViewBinding(TrackListActivity target) {
    // Binds against the activity's decor view, which holds its whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackListActivity_ViewBinding(final TrackListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, naming the field and method from this
    // description.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickEvent'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0701be = view;
    // Passing p0 through lets clickEvent switch on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_all, "field 'tvClearAll' and method 'clickEvent'");
    target.tvClearAll = Utils.castView(view, R.id.tv_clear_all, "field 'tvClearAll'", TextView.class);
    view7f0703f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.tvYearFilter = Utils.findRequiredViewAsType(source, R.id.tv_year_filter, "field 'tvYearFilter'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'tvTotalCount'", TextView.class);
    target.tvTotalHour = Utils.findRequiredViewAsType(source, R.id.total_hour, "field 'tvTotalHour'", TextView.class);
    target.tvTotalDist = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'tvTotalDist'", TextView.class);
    target.timeUnit = Utils.findRequiredViewAsType(source, R.id.hour_unit, "field 'timeUnit'", TextView.class);
    target.distanceUnit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'distanceUnit'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyLayout'", LinearLayout.class);
    target.rvTrack = Utils.findRequiredViewAsType(source, R.id.rv_track_list, "field 'rvTrack'", RecyclerView.class);
    // date_layout has no field in the activity; it is looked up only to receive a click listener.
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'clickEvent'");
    view7f0700ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackListActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvClearAll = null;
    target.tvYearFilter = null;
    target.tvTotalCount = null;
    target.tvTotalHour = null;
    target.tvTotalDist = null;
    target.timeUnit = null;
    target.distanceUnit = null;
    target.emptyLayout = null;
    target.rvTrack = null;

    // Detaching the listeners stops the views from keeping the activity reachable after unbind.
    view7f0701be.setOnClickListener(null);
    view7f0701be = null;
    view7f0703f8.setOnClickListener(null);
    view7f0703f8 = null;
    view7f0700ef.setOnClickListener(null);
    view7f0700ef = null;
  }
}
