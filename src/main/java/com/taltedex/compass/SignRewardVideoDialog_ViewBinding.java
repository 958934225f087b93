/*
 * Connects a SignRewardVideoDialog to its views. The constructors look up four views into the
 * dialog's fields and route clicks on normal_sign and video_sign to the dialog's single onClick.
 * unbind undoes all of it.
 */
package com.taltedex.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignRewardVideoDialog_ViewBinding implements Unbinder {

  public SignRewardVideoDialog target;

  public View view7f070204;

  public View view7f0703b5;

  @UiThread
  public SignRewardVideoDialog_ViewBinding(SignRewardVideoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, and the quoted text names the field or method in the error raised
    // when the view is absent.
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descText1 = Utils.findRequiredViewAsType(source, R.id.desc_text1, "field 'descText1'", TextView.class);
    target.descText2 = Utils.findRequiredViewAsType(source, R.id.desc_text_num, "field 'descText2'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.normal_sign, "method 'onClick'");
    view7f070204 = view;
    // The debouncing listener ignores rapid repeat clicks. Both views call target.onClick, which
    // must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_sign, "method 'onClick'");
    view7f0703b5 = view;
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
    SignRewardVideoDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.descText1 = null;
    target.descText2 = null;
    target.layout = null;

    view7f070204.setOnClickListener(null);
    view7f070204 = null;
    view7f0703b5.setOnClickListener(null);
    view7f0703b5 = null;
  }
}
