package com.taltedex.compass.step;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动选择器：一屏 visibleItemCount 项，选中项在中间；上下拖动换项，松手时对齐并回调。
 * 每项怎么画由子类的 drawItem 决定。
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    public List<T> data = new ArrayList<>();
    public int selected;
    public int visibleItemCount = 5;
    // 拖动中选中项偏离中间的距离，向下为正
    public float moveLength;
    public float lastY;
    public OnSelectedListener listener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 画第 position 项；relative 为离选中项几项，top 为这一项的上边
     */
    public abstract void drawItem(Canvas canvas, List<T> data, int position, int relative, float moveLength, float top);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selected = position;
        moveLength = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public float getItemHeight() {
        return getHeight() / (float) visibleItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                moveLength += event.getY() - lastY;
                lastY = event.getY();
                // 向上拖一项高选下一项，向下拖选上一项；两头拖不过去
                while (moveLength <= -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLength += itemHeight;
                }
                while (moveLength >= itemHeight / 2 && selected > 0) {
                    selected--;
                    moveLength -= itemHeight;
                }
                moveLength = Math.max(-itemHeight / 2, Math.min(moveLength, itemHeight / 2));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    moveLength = 0;
                    if (listener != null) {
                        listener.onSelected(this, selected);
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        int half = visibleItemCount / 2;
        for (int relative = -half - 1; relative <= half + 1; relative++) {
            int position = selected + relative;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            float top = getHeight() / 2f - itemHeight / 2 + relative * itemHeight + moveLength;
            drawItem(canvas, data, position, relative, moveLength, top);
        }
    }
}
