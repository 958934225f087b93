/*
 * Connects SignInActivity's view fields and click handler to its layout. The constructor looks up
 * each required id, casts it into the matching field of target, and gives five ids a debouncing
 * listener that forwards to target.onClick. Each view that gets a listener is kept in its own
 * field, so unbind can detach it later. unbind clears every field and listener and works only
 * once.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class SignInActivity_ViewBinding implements Unbinder {
  public SignInActivity target;

  public View view7f070076;

  public View view7f0702e0;

  public View view7f070323;

  public View view7f0702a8;

  public View view7f070327;

  /**
   * Uses the window's decor view as the lookup root, so it works only after setContentView has
   * added the layout.
   */
  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or has the
    // wrong type.
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.sign_in_day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    // Looked up first and cast second, because this one view both fills a field and receives a
    // click listener.
    view = Utils.findRequiredView(source, R.id.task_alarm_switch, "field 'alarmSwitch' and method 'onClick'");
    target.alarmSwitch = Utils.castView(view, R.id.task_alarm_switch, "field 'alarmSwitch'", ImageView.class);
    view7f070323 = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a quick
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.monthViewLayout = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthViewLayout'", FrameLayout.class);
    target.todaySignInText = Utils.findRequiredViewAsType(source, R.id.today_sign_in_text, "field 'todaySignInText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_reward_switch, "field 'rewardSwitch' and method 'onClick'");
    target.rewardSwitch = Utils.castView(view, R.id.task_reward_switch, "field 'rewardSwitch'", ImageView.class);
    view7f070327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_bt, share_bt and rule_layout get only a listener, because the activity has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    view7f070076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'onClick'");
    view7f0702e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_layout, "method 'onClick'");
    view7f0702a8 = view;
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
    SignInActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so even a partly finished unbind blocks a repeat.
    this.target = null;

    target.scoreText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.alarmSwitch = null;
    target.monthViewLayout = null;
    target.todaySignInText = null;
    target.name = null;
    target.rewardSwitch = null;

    // Removing each listener drops its reference to the activity, along with the stored view.
    view7f070323.setOnClickListener(null);
    view7f070323 = null;
    view7f070327.setOnClickListener(null);
    view7f070327 = null;
    view7f070076.setOnClickListener(null);
    view7f070076 = null;
    view7f0702e0.setOnClickListener(null);
    view7f0702e0 = null;
    view7f0702a8.setOnClickListener(null);
    view7f0702a8 = null;
  }
}
