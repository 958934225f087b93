/*
 * Wires the six view fields of a task row holder to child views looked up by id in a source view,
 * and later detaches them. The constructor must run first. unbind may then be called only once,
 * because the second call finds the target already null and throws.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.compass.R;

public class TaskItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  public TaskItemAdapter.TaskViewHolder target;

  @UiThread
  public TaskItemAdapter$TaskViewHolder_ViewBinding(TaskItemAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class. The quoted field description is used only to name the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.gotoSignIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'gotoSignIn'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskItemAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the fields is what lets a repeated unbind call be
    // caught by the check above.
    this.target = null;

    target.title = null;
    target.des = null;
    target.score = null;
    target.gotoSignIn = null;
    target.icon = null;
    target.line = null;
  }
}
