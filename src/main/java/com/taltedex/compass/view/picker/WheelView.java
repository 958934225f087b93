/*
 * Draws the adapter's items as a vertical column centred on currentItem, and lets a drag move the
 * selection one item at a time. Drag distance builds up in scrollOffset. Each time it passes half
 * an item height, the selection steps and the offset moves back by one item height, so rows shift
 * smoothly while currentItem stays the centred row. Releasing resets the offset so the wheel rests
 * on a whole item. setCurrentItem is the only place the selection changes and listeners are
 * called.
 */
package com.taltedex.compass.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列适配器的各项，中间一项为选中项；上下拖动换项，松手后停在整项上
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * The measured height fits this many rows; onDraw draws one extra row on each side so rows
     * sliding in stay visible during a drag.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    /**
     * Height in pixels, converted from dp by setItemHeight.
     */
    private int itemHeight;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    // 拖动中的偏移（像素），松手后归零
    private float scrollOffset = 0;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        // Defaults are 16 sp for other rows, 20 sp for the selected row and 25 dp per row.
        setTextSize(16);
        setValueTextSize(20);
        setItemHeight(25);
    }

    private float sp(int value) {
        // sp units follow the user's font-size setting as well as screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** 其他项的字号（sp） */
    public void setTextSize(int size) {
        itemPaint.setTextSize(sp(size));
        invalidate();
    }

    /** 选中项的字号（sp） */
    public void setValueTextSize(int size) {
        valuePaint.setTextSize(sp(size));
        invalidate();
    }

    /** 每项的高度（dp） */
    public void setItemHeight(int height) {
        // Rounded to whole pixels so rows line up: 25 dp at density 2 gives 50 px.
        itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }


    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are called in the order they were added; a listener added twice is called
        // twice.
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no adapter or no items, the call is ignored.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Cyclic mode wraps the index: with 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9,
            // and 12 becomes 2. Without cyclic mode, out-of-range indices are ignored.
            index = ((index % count) + count) % count;
        }
        // Setting the current index again causes no callback and no redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The wanted height is itemHeight × visibleItems plus padding (50 px × 5 = 250 px before
        // padding); resolveSize keeps it within the parent's limit. The width just takes what the
        // parent offers.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two lines mark the top and bottom of the centred row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // With 5 visible items, half is 3, so i runs from -3 to 3: seven rows, one extra above and
        // one extra below.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // The selected style is used only when the wheel is at rest; during a drag every row
            // uses the plain paint.
            Paint paint = (i == 0 && scrollOffset == 0) ? valuePaint : itemPaint;
            // Row i sits i item heights from the centre, moved by the current drag offset.
            float y = centerY + i * itemHeight + scrollOffset;
            // ascent is negative, so subtracting half of (descent + ascent) centres the glyphs
            // vertically on y.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed when the view is disabled or empty, so the parent still
        // receives them.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a parent, such as a scroll view, from taking over the drag. Returning true
                // asks for the MOVE and UP events that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // scrollOffset grows when the finger moves down.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // 每拖过一项的高度换一项：向下拖选上一项，向上拖选下一项
                while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    setCurrentItem(currentItem - 1);
                    scrollOffset -= itemHeight;
                }
                // The upward mirror case; without cyclic mode, stepping stops at the last item.
                while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < itemsCount() - 1)) {
                    setCurrentItem(currentItem + 1);
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection already changed during the move, so release only moves the rows
                // back into place.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
