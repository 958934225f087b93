/*
 * Draws a gradient underline for a verification-code box. isCovered always returns false, and
 * drawWrapper draws at the bottom edge of rectF, from one background width left of bgRect to its
 * right edge.
 */
package com.teltenex.accounts.view.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class UnderLineWrapper implements VerifyCodeWrapper {

    public Context mContext;

    public UnderLineWrapper(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isCovered() {
        return false;
    }

    @Override
    public void drawWrapper(Canvas canvas, Paint paint, RectF rectF, RectF bgRect, int index) {

        Shader lg = new LinearGradient(0, 0, 100, 100,
                Color.parseColor("#986df5"), Color.parseColor("#3e9dff"), Shader.TileMode.MIRROR);
        paint.setShader(lg);
        // With bgRect left 50, width 40 and right 90, the line runs from x = 10 to x = 90.
        canvas.drawLine(bgRect.left - bgRect.width(), rectF.bottom, bgRect.right, rectF.bottom, paint);
    }


}
