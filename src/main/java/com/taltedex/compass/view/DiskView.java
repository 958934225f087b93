/*
 * Two gauges drawn as arcs on one circle: altitude fills the left arc up to MAX_ALTITUDE metres,
 * and magnetic field strength fills the right arc up to MAX_MAGNETIC μT. The setters store the raw
 * value and post a redraw. onDraw clamps each value to its arc with ratio but prints the raw
 * reading as text.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 双表盘：左边海拔（米），右边磁场强度（μT）
 */
public class DiskView extends View {

    public static final int MAX_ALTITUDE = 5000;
    public static final int MAX_MAGNETIC = 100;

    public int progressLeft = 0;  // 海拔
    public int progressRight = 0; // 磁场强度

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float density;
    public RectF oval = new RectF();

    public DiskView(Context context) {
        this(context, null);
    }

    public DiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setProgressLeft(int altitude) {
        progressLeft = altitude;
        // postInvalidate can be called from any thread, so the setters can be used outside the UI
        // thread.
        postInvalidate();
    }

    public void setProgressRight(int magnetic) {
        progressRight = magnetic;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 6 * density;
        // Uses the largest centred square: a 300x200 view gives size 200, left 50 and top 0. The
        // oval is inset by one stroke width so the arcs stay inside.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // 左表：从下往上 100°
        paint.setColor(Color.parseColor("#33888888"));
        // Angles are in degrees clockwise from 3 o'clock, so a 100° sweep from 130° runs from
        // lower left to upper left.
        canvas.drawArc(oval, 130, 100, false, paint);
        paint.setColor(Color.parseColor("#1E6FD9"));
        // Example: an altitude of 2500 gives a ratio of 0.5 and a sweep of 50°.
        canvas.drawArc(oval, 130, 100 * ratio(progressLeft, MAX_ALTITUDE), false, paint);
        // 右表：从下往上 100°
        paint.setColor(Color.parseColor("#33888888"));
        // A negative sweep runs counter-clockwise from 50° (lower right) to upper right, mirroring
        // the left arc.
        canvas.drawArc(oval, 50, -100, false, paint);
        paint.setColor(Color.parseColor("#FF8A00"));
        // Example: 60 μT gives a ratio of 0.6 and a sweep of -60°.
        canvas.drawArc(oval, 50, -100 * ratio(progressRight, MAX_MAGNETIC), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setColor(Color.parseColor("#888888"));
        // 读数写在表盘下方两角
        paint.setTextAlign(Paint.Align.LEFT);
        // The readings share oval.bottom as their baseline, aligned to the left and right edges of
        // the square.
        canvas.drawText(progressLeft + "m", left, oval.bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(progressRight + "μT", left + size, oval.bottom, paint);
    }

    private static float ratio(int value, int max) {
        // Float division avoids integer truncation (int 2500/5000 would be 0). The clamp means
        // negative values draw nothing and values above the maximum draw a full arc.
        return Math.max(0f, Math.min(1f, value / (float) max));
    }
}
