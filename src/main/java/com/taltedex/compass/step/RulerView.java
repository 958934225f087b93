package com.taltedex.compass.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.SkinManager;

/**
 * 横向刻度尺：左右拖动选值，中间的竖线指着当前值；每格 perValue，每 10 格一个长刻度和数字。
 * 松手时对齐到最近的格。
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public float value;
    public float minValue;
    public float maxValue;
    public float perValue = 1;
    // 一格的宽度
    public float gap;
    public float lastX;
    public OnValueChangeListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int lineColor;
    public int indicatorColor;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(density);
        lineColor = SkinManager.getInstance().getColor("des_color", R.color.des_color);
        indicatorColor = SkinManager.getInstance().getColor("main_color", R.color.main_color);
    }

    public void setValue(float value, float minValue, float maxValue, float perValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.perValue = perValue;
        this.value = Math.max(minValue, Math.min(value, maxValue));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float snap(float v) {
        return minValue + Math.round((v - minValue) / perValue) * perValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 向左拖动值变大
                float old = snap(value);
                value = Math.max(minValue, Math.min(value + (lastX - event.getX()) / gap * perValue, maxValue));
                lastX = event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    value = snap(value);
                }
                if (listener != null && (snap(value) != old || event.getAction() == MotionEvent.ACTION_UP)) {
                    listener.onValueChange(snap(value));
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(lineColor);
        int count = Math.round((maxValue - minValue) / perValue);
        for (int i = 0; i <= count; i++) {
            float v = minValue + i * perValue;
            float x = center + (v - value) / perValue * gap;
            if (x < -gap || x > getWidth() + gap) {
                continue;
            }
            boolean longLine = i % 10 == 0;
            canvas.drawLine(x, 0, x, height * (longLine ? 0.5f : 0.3f), paint);
            if (longLine) {
                canvas.drawText(String.valueOf((int) v), x, height * 0.5f + paint.getFontSpacing(), paint);
            }
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(center - gap / 8, 0, center + gap / 8, height * 0.6f, paint);
    }
}
