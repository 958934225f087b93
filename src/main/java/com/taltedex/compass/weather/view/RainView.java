/*
 * Animates rain as short slanted line segments. Drops are created on the first draw at which the
 * view has a size. After that, each draw paints every drop and, while isRunning holds, moves it
 * and schedules the next draw 30 ms later. stop ends the loop after the current frame and leaves
 * the drops frozen in place.
 */
package com.taltedex.compass.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltedex.compass.weather.entities.Rain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rain animation: slanted drops falling over the whole view, redrawn about every 30 ms while moving.
 */
public class RainView extends View {

    public static final int RAIN_COUNT = 80;

    public List<Rain> rains = new ArrayList<>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Random random = new Random();
    public boolean isRunning;

    public RainView(Context context) {
        super(context);
        paint.setColor(Color.argb(150, 255, 255, 255));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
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
        // random.nextInt throws on a bound of 0, so nothing is created or drawn before layout.
        if (width == 0 || height == 0) {
            return;
        }
        if (rains.isEmpty()) {
            for (int i = 0; i < RAIN_COUNT; i++) {
                rains.add(new Rain(random.nextInt(width), random.nextInt(height), 20 + random.nextInt(20)));
            }
        }
        for (Rain rain : rains) {
            int x = rain.coordinate.x;
            int y = rain.coordinate.y;
            // Each segment has the same slope as the drop's motion: a quarter of the speed to the
            // left for each unit of speed downward.
            canvas.drawLine(x, y, x - rain.speed / 4f, y + rain.speed, paint);
            if (isRunning) {
                // The step uses integer division: with speed 20, a drop moves 5 px left and 20 px
                // down per frame.
                rain.coordinate.x -= rain.speed / 4;
                rain.coordinate.y += rain.speed;
                if (rain.coordinate.y > height || rain.coordinate.x < 0) {
                    // The new x can reach a quarter of the height past the right edge, so slanted
                    // drops also drift in from the right. Setting y to -speed starts the drop just
                    // above the top.
                    rain.coordinate.x = random.nextInt(width + height / 4);
                    rain.coordinate.y = -rain.speed;
                }
            }
        }
        if (isRunning) {
            postInvalidateDelayed(30);
        }
    }
}
