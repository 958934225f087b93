/*
 * Animates snow as small white circles kept in four parallel arrays indexed by flake. The first
 * draw with a non-zero size fills the arrays with random places, sizes and speeds. Each later draw
 * paints all 60 flakes and, while isRunning holds, moves them and schedules the next draw 30 ms
 * later. stop ends the loop after the current frame.
 */
package com.taltedex.compass.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Snow animation: flakes drifting down and sideways, redrawn about every 30 ms while moving.
 */
public class SnowView extends View {

    public static final int SNOW_COUNT = 60;

    public float[] x = new float[SNOW_COUNT];
    public float[] y = new float[SNOW_COUNT];
    public float[] size = new float[SNOW_COUNT];
    public float[] speed = new float[SNOW_COUNT];
    /**
     * Guards the one-time random fill, which happens in onDraw because it needs the view's size.
     */
    public boolean isInit;
    public boolean isRunning;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Random random = new Random();

    public SnowView(Context context) {
        super(context);
        paint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void move() {
        isRunning = true;
        invalidate();
    }

    public void stop() {
        isRunning = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // random.nextInt throws on a bound of 0, so nothing happens before layout.
        if (width == 0 || height == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (!isInit) {
            for (int i = 0; i < SNOW_COUNT; i++) {
                x[i] = random.nextInt(width);
                y[i] = random.nextInt(height);
                // Radius and fall speed are chosen separately, each 1, 2 or 3 dp (speed per
                // frame).
                size[i] = (1 + random.nextInt(3)) * density;
                speed[i] = (1 + random.nextInt(3)) * density;
            }
            isInit = true;
        }
        for (int i = 0; i < SNOW_COUNT; i++) {
            canvas.drawCircle(x[i], y[i], size[i], paint);
            if (isRunning) {
                y[i] += speed[i];
                // The sideways sway is at most 1 dp per frame and follows a sine of the height
                // reached, so a flake weaves once every 2π × 20 dp, about 126 dp, of fall.
                x[i] += (float) Math.sin(y[i] / (20 * density)) * density;
                if (y[i] > height) {
                    // A flake that passes the bottom restarts just above the top at a new random
                    // x.
                    y[i] = -size[i];
                    x[i] = random.nextInt(width);
                }
            }
        }
        if (isRunning) {
            postInvalidateDelayed(30);
        }
    }
}
