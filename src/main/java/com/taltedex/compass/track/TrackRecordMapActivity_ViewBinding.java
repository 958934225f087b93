/*
 * Connects a TrackRecordMapActivity to its layout. The constructor looks up the map view, four
 * text views and three image buttons by id and stores each one in the activity's fields. It then
 * attaches listeners that send taps to onClickStartPause, onClickStopSave and onClickSwitchMap.
 * The three clickable views are also kept here so that unbind can detach their listeners after it
 * clears the activity's fields, and unbind may run only once.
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

public class TrackRecordMapActivity_ViewBinding implements Unbinder {

    public TrackRecordMapActivity target;

    public View view7f07008f;
    public View view7f070090;
    public View view7f070457;

    @UiThread
    public TrackRecordMapActivity_ViewBinding(TrackRecordMapActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set on
        // the activity or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrackRecordMapActivity_ViewBinding(final TrackRecordMapActivity target, View source) {
        this.target = target;

        // A required lookup throws IllegalStateException that quotes the description when the id
        // is absent from source; the typed variant also throws when the view is not of the given
        // class.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
        target.tvDis = Utils.findRequiredViewAsType(source, R.id.tvDis, "field 'tvDis'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
        target.tvAlt = Utils.findRequiredViewAsType(source, R.id.tvAlt, "field 'tvAlt'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onClickStartPause'");
        target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", ImageView.class);
        view7f07008f = view;
        // The debouncing listener drops taps that arrive before an earlier tap has been handled,
        // so a quick double tap calls onClickStartPause only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickStartPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnStopSave, "field 'btnStopSave' and method 'onClickStopSave'");
        target.btnStopSave = Utils.castView(view, R.id.btnStopSave, "field 'btnStopSave'", ImageView.class);
        view7f070090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickStopSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.wsdt_bt, "field 'ivWxdt' and method 'onClickSwitchMap'");
        target.ivWxdt = Utils.castView(view, R.id.wsdt_bt, "field 'ivWxdt'", ImageView.class);
        view7f070457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSwitchMap();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackRecordMapActivity target = this.target;
        // target is cleared on the next line, so a second unbind finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.tvDis = null;
        target.tvTime = null;
        target.tvSpeed = null;
        target.tvAlt = null;
        target.btnStart = null;
        target.btnStopSave = null;
        target.ivWxdt = null;

        // The listeners must be removed because each anonymous listener captures the activity and
        // would otherwise keep it reachable from the views.
        view7f07008f.setOnClickListener(null);
        view7f07008f = null;
        view7f070090.setOnClickListener(null);
        view7f070090 = null;
        view7f070457.setOnClickListener(null);
        view7f070457 = null;
    }
}
