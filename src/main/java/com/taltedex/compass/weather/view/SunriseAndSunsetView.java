package com.taltedex.compass.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's arc between sunrise and sunset. The header card names it but shows none: nothing of it
 * is drawn or called.
 */
public class SunriseAndSunsetView extends View {

    public SunriseAndSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
