/*
 * Draws a progress indicator: a rounded square with a round hole, plus a pie wedge over the part
 * of a smaller circle that progress has not yet reached. init reads progress and colour from XML
 * attributes, onMeasure centres the square in the view and sizes both circles from its side, and
 * onDraw draws the square on its own layer so the hole can be cut. setProgress stores a new value
 * and requests a redraw.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.compass.R;

public class RectProgressView extends View {

    public Paint paint;
    public RectF rectf;
    public RectF circle;
    public float progress;
    public float circleX;
    public float circleY;
    public float radius;
    public float sweepAngle;
    public PorterDuffXfermode xfermode;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        // Index 0 is the progress fraction, default 0, and index 1 the fill colour; the indexes
        // follow the order of the RectProgressView styleable.
        progress = typedArray.getFloat(0, 0f);
        int color = typedArray.getColor(1, 0xEE888888);
        typedArray.recycle();

        sweepAngle = progress * 360;
        rectf = new RectF();
        circle = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // XOR clears pixels where the circle overlaps the already drawn square.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        // Leaves rectf empty until a positive size arrives, which makes onDraw skip drawing.
        if (w <= 0 || h <= 0) {
            return;
        }

        if (w > h) {
            // Example w 300, h 200: square (50, 0, 250, 200), hole radius 80, wedge radius 60
            // giving circle (90, 40, 210, 160).
            rectf.set((w - h) / 2f, 0f, (w + h) / 2f, h);
            radius = h * 0.4f;
            float r = h * 0.3f;
            circleX = w / 2f;
            circleY = h / 2f;
            circle.set(circleX - r, circleY - r, circleX + r, circleY + r);
        } else {
            rectf.set(0f, (h - w) / 2f, w, (w + h) / 2f);
            radius = w * 0.4f;
            float r = w * 0.3f;
            circleX = w / 2f;
            circleY = h / 2f;
            circle.set(circleX - r, circleY - r, circleX + r, circleY + r);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rectf == null || rectf.isEmpty()) {
            return;
        }

        //绘制背景
        canvas.saveLayer(rectf, null, Canvas.ALL_SAVE_FLAG);
        // The layer bounded by the square keeps the XOR limited to the square's own pixels;
        // restore then composites it onto the view. Corner radius is an eighth of the view height.
        canvas.drawRoundRect(rectf, getHeight() / 8f, getHeight() / 8f, paint);

        paint.setXfermode(xfermode);
        canvas.drawCircle(circleX, circleY, radius, paint);
        paint.setXfermode(null);

        canvas.restore();


        //绘制进度
        sweepAngle = progress * 360;
        // Angles start at 3 o'clock and run clockwise, so −90 is 12 o'clock; the wedge starts
        // where progress ends and covers the rest, e.g. 0.25 draws from 0° through 270°, leaving
        // the top-right quarter open.
        canvas.drawArc(circle, -90 + sweepAngle, 360 - sweepAngle, true, paint);

    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The redraw recomputes sweepAngle from the new value.
        invalidate();
    }
}
