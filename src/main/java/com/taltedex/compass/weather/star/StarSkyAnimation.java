/*
 * Draws a field of stars as small circles over the top 60% of the view. initScence must run first:
 * it picks each star's place as fractions of the view's size, a radius in pixels and a starting
 * phase, then starts drawing. onDraw scales those fractions by the current width and height on
 * every pass, so stars keep their relative places after a resize. With twinkle on, each draw bumps
 * the shared frame counter and schedules the next draw 50 ms later, until stopAnimation clears
 * isRunning.
 */
package com.taltedex.compass.weather.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * The star sky of a clear night: small stars over the upper part of the view, each twinkling at
 * its own pace.
 */
public class StarSkyAnimation extends View {

    public static final int DEFAULT_STAR_COUNT = 60;

    public int starCount;
    public int color;
    public boolean twinkle;
    public boolean isRunning;
    public float[] x, y, radius, phase;
    public int frame;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Random random = new Random();

    public StarSkyAnimation(Context context) {
        super(context);
    }

    /**
     * starCount 0 takes the default count; twinkle makes the stars fade in and out.
     */
    public void initScence(int starCount, int color, boolean twinkle) {
        // A count of 0 or below falls back to 60, so the arrays are never empty.
        this.starCount = starCount > 0 ? starCount : DEFAULT_STAR_COUNT;
        this.color = color;
        this.twinkle = twinkle;
        x = new float[this.starCount];
        y = new float[this.starCount];
        radius = new float[this.starCount];
        phase = new float[this.starCount];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < this.starCount; i++) {
            x[i] = random.nextFloat();
            // Scaling by 0.6 keeps every star in the upper part of the view.
            y[i] = random.nextFloat() * 0.6f;
            // Radius runs from 0.5 to 1.5 dp, turned into pixels by the display density.
            radius[i] = (0.5f + random.nextFloat()) * density;
            phase[i] = random.nextFloat() * (float) (2 * Math.PI);
        }
        paint.setColor(color);
        isRunning = true;
        invalidate();
    }

    public void stopAnimation() {
        isRunning = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before initScence the arrays are null, so nothing is drawn.
        if (x == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < starCount; i++) {
            int alpha = 255;
            if (twinkle) {
                // Alpha swings between 45 and 255. At 0.08 rad per frame and 50 ms per frame, one
                // cycle takes about 79 frames, roughly 4 s, and the random phase keeps the stars
                // out of step.
                alpha = (int) (150 + 105 * Math.sin(phase[i] + frame * 0.08f));
            }
            paint.setAlpha(alpha);
            canvas.drawCircle(x[i] * width, y[i] * height, radius[i], paint);
        }
        if (isRunning && twinkle) {
            frame++;
            postInvalidateDelayed(50);
        }
    }
}
