package com.taltedex.compass.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

/**
 * 文字滚动选择器：选中项大字用选中色，其余按离中间的远近变小，用普通色
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    public int selectedColor = 0xFF1E6FD9;
    public int normalColor = 0xFF999999;
    public float maxTextSize;
    public float minTextSize;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 24 * density;
        minTextSize = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    @Override
    public void drawItem(Canvas canvas, List<String> data, int position, int relative, float moveLength, float top) {
        float itemHeight = getItemHeight();
        float distance = Math.abs(top + itemHeight / 2 - getHeight() / 2f) / itemHeight;
        paint.setTextSize(Math.max(minTextSize, maxTextSize - (maxTextSize - minTextSize) * distance));
        paint.setColor(relative == 0 ? selectedColor : normalColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = top + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(data.get(position), getWidth() / 2f, baseline, paint);
    }
}
