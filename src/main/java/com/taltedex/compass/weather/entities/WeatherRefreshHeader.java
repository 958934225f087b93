/*
 * Acts as the header view of the tkrefreshlayout pull-to-refresh layout, which drives it through
 * the IHeaderView callbacks. It draws nothing itself: it only switches its text among four strings
 * as the gesture moves from pulling to released, refreshing and done. reset puts the first text
 * back.
 */
package com.taltedex.compass.weather.entities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.taltedex.compass.R;

/**
 * The pull-to-refresh header of the weather page: a line of text telling to pull, to release, that
 * the weather is being refreshed, and that it is done.
 */
public class WeatherRefreshHeader extends TextView implements IHeaderView {

    public WeatherRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setText(R.string.weather_pull_refresh);
    }

    public void setRefreshHeaderColorFilter(int color) {
        setTextColor(color);
    }

    @Override
    public View getView() {
        // The layout places the returned view, so this TextView is itself the header.
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // At a fraction of 0.5 the pull text stays. At 1.0 or more the text switches to the
        // release prompt.
        setText(fraction >= 1 ? R.string.weather_release_refresh : R.string.weather_pull_refresh);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        setText(R.string.weather_refreshing);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        setText(R.string.weather_refresh_done);
        // The layout learns that the finish step is over through this listener. Here it is called
        // at once, with no animation.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        setText(R.string.weather_pull_refresh);
    }
}
