/*
 * Connects SignInShareActivity to its layout. The constructor finds each required view by id and
 * stores it in the matching activity field. It attaches a debouncing click listener to the back
 * button and the four share buttons, each forwarding to target.onClick. The clickable views are
 * kept so unbind can detach their listeners and clear the activity fields. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class SignInShareActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  public SignInShareActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners.
   */
  public View view7f070076;

  public View view7f0702eb;

  public View view7f0702ec;

  public View view7f0702e9;

  public View view7f0702ea;

  @UiThread
  public SignInShareActivity_ViewBinding(SignInShareActivity target) {
    // The one-argument form binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, naming
    // the field in the message.
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
    target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'nickName'", TextView.class);
    target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout, "field 'taskShareLayout'", LinearLayout.class);
    target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait, "field 'taskHeadPortrait'", ImageView.class);
    target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_account_name, "field 'taskNickName'", TextView.class);
    target.taskDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'taskDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    view7f070076 = view;
    // All five buttons forward to the same onClick, which switches on the view id; the debouncing
    // listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
    view7f0702eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
    view7f0702ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
    view7f0702e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
    view7f0702ea = view;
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
    SignInShareActivity target = this.target;
    // Guards against double unbinding, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.vipDecorate = null;
    target.nickName = null;
    target.signInText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.shareLayout = null;
    target.taskShareLayout = null;
    target.taskHeadPortrait = null;
    target.taskNickName = null;
    target.taskDesc = null;

    // Removing each listener drops its reference to target, so the activity is no longer reachable
    // through these views.
    view7f070076.setOnClickListener(null);
    view7f070076 = null;
    view7f0702eb.setOnClickListener(null);
    view7f0702eb = null;
    view7f0702ec.setOnClickListener(null);
    view7f0702ec = null;
    view7f0702e9.setOnClickListener(null);
    view7f0702e9 = null;
    view7f0702ea.setOnClickListener(null);
    view7f0702ea = null;
  }
}
