/*
 * Connects ScoreDetailedActivity's view fields and its back-button click handler to views in the
 * layout, and releases them again. The constructor looks up each required view by id, casts it,
 * and stores it on the activity. It also attaches a debouncing listener to the back button that
 * forwards clicks to the activity's onClick. unbind nulls those fields and detaches the listener,
 * and it may run only once per binding.
 */
package com.taltedex.compass.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.compass.R;
import com.taltedex.compass.task.swipe2refresh.SwipeRefreshLayout;

public class ScoreDetailedActivity_ViewBinding implements Unbinder {

    public ScoreDetailedActivity target;

    public View view7f070076;

    @UiThread
    public ScoreDetailedActivity_ViewBinding(ScoreDetailedActivity target) {
        // Uses the window's decor view as the root for lookups, so the activity's content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScoreDetailedActivity_ViewBinding(final ScoreDetailedActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another class; the
        // quoted string names the field in that error.
        target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        // The back button is kept so that unbind can detach its listener later.
        view7f070076 = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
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
        final ScoreDetailedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before anything else, so a second unbind call hits the check above
        // and throws.
        this.target = null;

        target.refresher = null;
        target.mRecyclerView = null;
        target.title = null;
        target.mToolbar = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        view7f070076.setOnClickListener(null);
        view7f070076 = null;
    }
}
