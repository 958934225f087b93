package com.taltedex.compass.step;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向拖动的柱状图：一屏 7 根柱子，柱顶写数值，柱下写横轴文字；
 * 左上角纵轴标题，右下角横轴标题
 */
public class BarChartNew extends View {

    public static final int VISIBLE_COUNT = 7;

    public List<BarChartEntity> data = new ArrayList<>();
    public int[] colors = new int[]{0xFF1E6FD9};
    public String xTitle = "";
    public String yTitle = "";
    public float maxValue;
    // 动画进度 0~1，柱高按它缩放
    public float animPercent = 1f;
    // 向左拖动的距离
    public float offsetX;
    public int pendingMove = -1;
    public float lastX;
    public int textColor;
    public int lineColor;
    public float density;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;

    public BarChartNew(Context context) {
        this(context, null);
    }

    public BarChartNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        init(context);
    }

    /**
     * 取当前皮肤的文字和坐标线颜色
     */
    public void init(Context context) {
        textColor = SkinManager.getInstance().getColor("des_color", R.color.des_color);
        lineColor = SkinManager.getInstance().getColor("text_color", R.color.text_color);
    }

    public void setData(List<BarChartEntity> list, int[] colors, String xTitle, String yTitle) {
        data = new ArrayList<>(list);
        this.colors = colors;
        this.xTitle = xTitle;
        this.yTitle = yTitle;
        maxValue = 0;
        for (BarChartEntity entity : data) {
            maxValue = Math.max(maxValue, entity.getSum());
        }
        offsetX = 0;
    }

    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void updateUI() {
        if (animator != null) {
            animator.cancel();
        }
        animPercent = 1f;
        invalidate();
    }

    /**
     * 拖到第 index 根柱子在最右边可见（例如月视图的今天）
     */
    public void move(int index) {
        if (getWidth() == 0) {
            pendingMove = index;
            return;
        }
        offsetX = clampOffset((index + 1) * getItemWidth() - getChartWidth());
        invalidate();
    }

    public float getChartWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public float getItemWidth() {
        return getChartWidth() / VISIBLE_COUNT;
    }

    public float clampOffset(float offset) {
        float max = Math.max(0, data.size() * getItemWidth() - getChartWidth());
        return Math.max(0, Math.min(offset, max));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingMove >= 0) {
            int index = pendingMove;
            pendingMove = -1;
            move(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(data.size() > VISIBLE_COUNT);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetX = clampOffset(offsetX + lastX - event.getX());
                lastX = event.getX();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = paint.getFontSpacing();
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        float itemWidth = getItemWidth();

        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(yTitle, left, getPaddingTop() + textHeight, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(xTitle, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(lineColor);
        canvas.drawLine(left, bottom, getWidth() - getPaddingRight(), bottom, paint);

        canvas.save();
        canvas.clipRect(left, 0, getWidth() - getPaddingRight(), getHeight());
        for (int i = 0; i < data.size(); i++) {
            float center = left + itemWidth * i + itemWidth / 2 - offsetX;
            if (center < left - itemWidth || center > getWidth() + itemWidth) {
                continue;
            }
            BarChartEntity entity = data.get(i);
            float barTop = bottom;
            // 多个数值时叠成一根柱子
            for (int j = 0; j < entity.yValue.length; j++) {
                float height = maxValue == 0 ? 0 : entity.yValue[j] / maxValue * (bottom - top) * animPercent;
                paint.setColor(colors[j % colors.length]);
                canvas.drawRect(center - itemWidth / 4, barTop - height, center + itemWidth / 4, barTop, paint);
                barTop -= height;
            }
            paint.setColor(textColor);
            if (entity.getSum() > 0) {
                canvas.drawText(String.valueOf((int) entity.getSum()), center, barTop - textHeight / 3, paint);
            }
            canvas.drawText(entity.xLabel, center, bottom + textHeight, paint);
        }
        canvas.restore();
    }
}
