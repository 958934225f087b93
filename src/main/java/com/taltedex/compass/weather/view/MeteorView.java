/*
 * Animates one meteor at a time as a short line painted with a white-to-transparent gradient.
 * startAnimation resets the frame counter and picks a first wait of 0 to 99 frames. Each onDraw
 * then either counts the wait down or advances the streak, and schedules the next draw 30 ms later
 * while isRunning holds. stop clears the flag and redraws once, so the streak disappears.
 */
package com.taltedex.compass.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A meteor of the clear night sky: a bright streak that crosses the view from its top right to its
 * bottom left, then waits a random time before the next pass.
 */
public class MeteorView extends View {

    public static final int PASS_FRAMES = 40;

    public boolean isRunning;
    public int frame;
    public int waitFrames;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Random random = new Random();

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation() {
        isRunning = true;
        frame = 0;
        waitFrames = random.nextInt(100);
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void stop() {
        isRunning = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning) {
            return;
        }
        if (waitFrames > 0) {
            waitFrames--;
        } else {
            float width = getWidth();
            float height = getHeight();
            // Over frames 0 to 40 the head moves in a straight line from the top right corner
            // (progress 0) to the bottom left (progress 1).
            float progress = (float) frame / PASS_FRAMES;
            float headX = width - progress * width;
            float headY = progress * height;
            // The tail sits a sixth of the width to the right of the head and a sixth of the
            // height above it, back along the path, and the gradient fades toward it.
            float tailX = headX + width / 6;
            float tailY = headY - height / 6;
            paint.setShader(new LinearGradient(headX, headY, tailX, tailY,
                    Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawLine(headX, headY, tailX, tailY, paint);
            frame++;
            // A pass draws 41 frames (0 to 40). The next pass then waits 50 to 199 frames, about
            // 1.5 to 6 s at 30 ms each.
            if (frame > PASS_FRAMES) {
                frame = 0;
                waitFrames = 50 + random.nextInt(150);
            }
        }
        // Posting the next draw even while waiting is what makes waitFrames count down.
        postInvalidateDelayed(30);
    }
}
