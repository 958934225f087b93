/*
 * Connects a TrackSettingActivity to its layout. The constructor finds a back button, two switch
 * images, three group layouts and seven option text views by id and assigns them to the activity's
 * fields. It also gives the ten clickable views listeners that call the matching click handlers.
 * Each clickable view is kept in a field here, because unbind nulls the activity's fields first
 * but must still remove every listener. unbind may run only once.
 */
package com.taltedex.compass.track;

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

public class TrackSettingActivity_ViewBinding implements Unbinder {

    /**
     * This is set to null by unbind, and a repeated unbind call is detected by finding it null.
     */
    public TrackSettingActivity target;

    /**
     * There is one field for each clickable view, ten in all, and each is paired with a listener
     * removal in unbind.
     */
    public View view7f0701be;
    public View view7f070379;
    public View view7f07037a;
    public View view7f0702aa;
    public View view7f0702a7;
    public View view7f0702a9;
    public View view7f0702ab;
    public View view7f0702a8;
    public View view7f0702a5;
    public View view7f0702a6;

    @UiThread
    public TrackSettingActivity_ViewBinding(TrackSettingActivity target) {
        // The window's decor view is the search root, so the activity's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrackSettingActivity_ViewBinding(final TrackSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException quoting the description when iv_back is
        // missing, and castView throws when the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f0701be = view;
        // The debouncing listener ignores taps that arrive before an earlier tap is handled, so a
        // double tap on back calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_data_all, "field 'ivSwitchDataAll' and method 'clickSwitchDataAll'");
        target.ivSwitchDataAll = Utils.castView(view, R.id.switch_data_all, "field 'ivSwitchDataAll'", ImageView.class);
        view7f070379 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwitchDataAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_track_btn, "field 'ivSwitchTrackBtn' and method 'clickSwitchTrackBtn'");
        target.ivSwitchTrackBtn = Utils.castView(view, R.id.switch_track_btn, "field 'ivSwitchTrackBtn'", ImageView.class);
        view7f07037a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwitchTrackBtn();
            }
        });
        // The group layouts get no listener, so no view field is kept for them and unbind only
        // nulls them on the activity.
        target.llAltitudeGroup = Utils.findRequiredViewAsType(source, R.id.rg_altitude, "field 'llAltitudeGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rb_meter, "field 'tvMeter' and method 'clickMeter'");
        target.tvMeter = Utils.castView(view, R.id.rb_meter, "field 'tvMeter'", TextView.class);
        view7f0702aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMeter();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_foot, "field 'tvFoot' and method 'clickFoot'");
        target.tvFoot = Utils.castView(view, R.id.rb_foot, "field 'tvFoot'", TextView.class);
        view7f0702a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFoot();
            }
        });
        target.llPressureGroup = Utils.findRequiredViewAsType(source, R.id.rg_pressure, "field 'llPressureGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rb_kpa, "field 'tvKpa' and method 'clickKpa'");
        target.tvKpa = Utils.castView(view, R.id.rb_kpa, "field 'tvKpa'", TextView.class);
        view7f0702a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickKpa();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_mmhg, "field 'tvMmHg' and method 'clickMmHg'");
        target.tvMmHg = Utils.castView(view, R.id.rb_mmhg, "field 'tvMmHg'", TextView.class);
        view7f0702ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMmHg();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_hpa, "field 'tvHpa' and method 'clickHpa'");
        target.tvHpa = Utils.castView(view, R.id.rb_hpa, "field 'tvHpa'", TextView.class);
        view7f0702a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHpa();
            }
        });
        target.llLatlngGroup = Utils.findRequiredViewAsType(source, R.id.rg_latlng, "field 'llLatlngGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rb_decimal, "field 'tvDecimal' and method 'clickDecimal'");
        target.tvDecimal = Utils.castView(view, R.id.rb_decimal, "field 'tvDecimal'", TextView.class);
        view7f0702a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDecimal();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_dms, "field 'tvDms' and method 'clickDms'");
        target.tvDms = Utils.castView(view, R.id.rb_dms, "field 'tvDms'", TextView.class);
        view7f0702a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDms();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackSettingActivity target = this.target;
        // target is cleared on the next line, so a second call reaches this check with null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirteen activity fields are cleared here, including the three group layouts that
        // had no listener.
        target.ivBack = null;
        target.ivSwitchDataAll = null;
        target.ivSwitchTrackBtn = null;
        target.llAltitudeGroup = null;
        target.tvMeter = null;
        target.tvFoot = null;
        target.llPressureGroup = null;
        target.tvKpa = null;
        target.tvMmHg = null;
        target.tvHpa = null;
        target.llLatlngGroup = null;
        target.tvDecimal = null;
        target.tvDms = null;

        // Each anonymous listener captures the activity, so removing the listeners stops the views
        // from keeping it reachable after unbind.
        view7f0701be.setOnClickListener(null);
        view7f0701be = null;
        view7f070379.setOnClickListener(null);
        view7f070379 = null;
        view7f07037a.setOnClickListener(null);
        view7f07037a = null;
        view7f0702aa.setOnClickListener(null);
        view7f0702aa = null;
        view7f0702a7.setOnClickListener(null);
        view7f0702a7 = null;
        view7f0702a9.setOnClickListener(null);
        view7f0702a9 = null;
        view7f0702ab.setOnClickListener(null);
        view7f0702ab = null;
        view7f0702a8.setOnClickListener(null);
        view7f0702a8 = null;
        view7f0702a5.setOnClickListener(null);
        view7f0702a5 = null;
        view7f0702a6.setOnClickListener(null);
        view7f0702a6 = null;
    }
}
