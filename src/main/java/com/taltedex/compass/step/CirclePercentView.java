package com.taltedex.compass.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.SkinManager;

/**
 * 圆环进度：底环加从顶部顺时针的进度弧，percentage 为 0~100（超过 100 画满）
 */
public class CirclePercentView extends View {

    public int percentage;
    public int bgColor;
    public int progressColor;
    public float ringWidth;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 10 * getResources().getDisplayMetrics().density;
        bgColor = SkinManager.getInstance().getColor("circle_bg_color", R.color.circle_bg_color);
        progressColor = SkinManager.getInstance().getColor("main_color", R.color.main_color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ringWidth);
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + ringWidth / 2;
        float top = (getHeight() - size) / 2 + ringWidth / 2;
        oval.set(left, top, left + size - ringWidth, top + size - ringWidth);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(percentage, 100)) / 100f, false, paint);
    }
}
