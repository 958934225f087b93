/*
 * Binds TaskActivity's fields by view id and sends clicks on five views to its onClick. The
 * constructor looks up each id in a source view, assigns the cast views to the activity's fields
 * and keeps the clickable ones here. unbind may run only once and clears both the fields and the
 * listeners.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class TaskActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public TaskActivity target;

  public View scoreRuleView;

  public View shareFriendView;

  /**
   * back, detailed and exchange have no activity field; these references exist only so unbind can
   * remove their listeners.
   */
  public View backView;

  public View detailedView;

  public View exchangeView;

  @UiThread
  public TaskActivity_ViewBinding(TaskActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error thrown when the id is missing or has
    // another type.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.score_text1 = Utils.findRequiredViewAsType(source, R.id.score_text1, "field 'score_text1'", TextView.class);
    // A single lookup serves both the field and the click listener for views that have both.
    view = Utils.findRequiredView(source, R.id.score_rule, "field 'scoreRule' and method 'onClick'");
    target.scoreRule = Utils.castView(view, R.id.score_rule, "field 'scoreRule'", TextView.class);
    scoreRuleView = view;
    // DebouncingOnClickListener drops further clicks until the next frame, then forwards to
    // target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
    target.shareFriend = Utils.castView(view, R.id.share_friend, "field 'shareFriend'", ImageView.class);
    shareFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scoreLevelBg = Utils.findRequiredViewAsType(source, R.id.score_level, "field 'scoreLevelBg'", RelativeLayout.class);
    target.scoreTip = Utils.findRequiredViewAsType(source, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detailed_layout, "method 'onClick'");
    detailedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange_layout, "method 'onClick'");
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskView = null;
    target.name = null;
    target.score_text1 = null;
    target.scoreRule = null;
    target.shareFriend = null;
    target.scoreLevelBg = null;
    target.scoreTip = null;
    target.permissionDialog = null;

    // The listeners are removed so the views no longer hold the activity.
    scoreRuleView.setOnClickListener(null);
    scoreRuleView = null;
    shareFriendView.setOnClickListener(null);
    shareFriendView = null;
    backView.setOnClickListener(null);
    backView = null;
    detailedView.setOnClickListener(null);
    detailedView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
  }
}
