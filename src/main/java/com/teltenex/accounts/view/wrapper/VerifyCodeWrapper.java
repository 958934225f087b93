package com.teltenex.accounts.view.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the decoration for one verification-code box. The implementation here names the last
 * argument index rather than drawEnd.
 */
public interface VerifyCodeWrapper {

    /**
     * whether the box is covered
     *
     * @return true if covered, else false
     */
    boolean isCovered();

    /**
     * draw the coordinate.
     *
     * @param canvas  draw object
     * @param paint   draw object
     * @param rectF   draw coordinate
     * @param bgRect  draw coordinate
     * @param drawEnd is end draw
     */
    void drawWrapper(Canvas canvas, Paint paint, RectF rectF, RectF bgRect, int drawEnd);


}
