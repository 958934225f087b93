package com.taltedex.compass.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Cloud animation: a few soft clouds drifting slowly to the right in the upper part of the view.
 * By day they are white, by night grey; as fog or haze they are larger and denser.
 */
public class CloudyView extends View {

    public boolean isDay;
    public boolean isFog;
    public boolean isRunning;
    public float offset;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Each cloud: x and y as parts of the view's size, radius as part of its width.
    public static final float[][] CLOUDS = {{0.1f, 0.12f, 0.18f}, {0.55f, 0.08f, 0.22f},
            {0.85f, 0.2f, 0.15f}, {0.35f, 0.28f, 0.2f}};

    public CloudyView(Context context, boolean isDay, boolean isFog) {
        super(context);
        this.isDay = isDay;
        this.isFog = isFog;
        if (isFog) {
            paint.setColor(Color.argb(110, 200, 200, 190));
        } else if (isDay) {
            paint.setColor(Color.argb(90, 255, 255, 255));
        } else {
            paint.setColor(Color.argb(70, 170, 175, 190));
        }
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
        if (width == 0 || height == 0) {
            return;
        }
        float scale = isFog ? 1.6f : 1f;
        for (float[] cloud : CLOUDS) {
            float radius = cloud[2] * width * scale;
            float cx = (cloud[0] * width + offset) % (width + 2 * radius) - radius;
            float cy = cloud[1] * height * scale;
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawCircle(cx + radius * 0.8f, cy + radius * 0.2f, radius * 0.7f, paint);
            canvas.drawCircle(cx - radius * 0.8f, cy + radius * 0.25f, radius * 0.6f, paint);
        }
        if (isRunning) {
            offset += 0.5f * getResources().getDisplayMetrics().density;
            postInvalidateDelayed(30);
        }
    }
}
