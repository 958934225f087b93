/*
 * ImageView that draws its image rotated about the view centre by the angle last passed to
 * updateDirection. updateDirection stores the angle and invalidate() triggers the redraw.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 罗盘图：图片按 updateDirection 给出的角度绕中心旋转
 */
public class CompassView extends ImageView {

    // 当前旋转角度 0-360
    public float mDirection = 0;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCompassDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void updateDirection(float direction) {
        mDirection = direction;
        // invalidate() must be called on the UI thread, so sensor updates must reach this method
        // on that thread.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Positive degrees turn the canvas clockwise. Rotating before super.onDraw turns the whole
        // image, and restore() undoes the rotation for later drawing.
        canvas.rotate(mDirection, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
