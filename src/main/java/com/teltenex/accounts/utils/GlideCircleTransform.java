/*
 * Glide bitmap transformation that crops the centre square of an image and draws it as a circle,
 * optionally with a stroked ring on top. The three-argument constructor converts the border width
 * from dp to pixels and prepares the stroke paint. circleCrop reads mBorderWidth and mBorderPaint,
 * and a null paint means no ring is drawn.
 */
package com.teltenex.accounts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Stays null when the one-argument constructor is used, which is how circleCrop decides to
     * skip the ring.
     */
    public Paint mBorderPaint;
    public float mBorderWidth;


    public GlideCircleTransform(Context context) {
    }

    /**
     * 带描边
     *
     * @param context
     * @param dp      描边宽度，dp
     * @param color   描边颜色
     */
    public GlideCircleTransform(Context context, int dp, int color) {
        // Uses the system display density, e.g. density 3 and dp 2 give a 6 px stroke.
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * dp;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(color);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output size comes from the source bitmap.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Side of the square: the shorter edge minus half the border, e.g. a 200x300 source with a
        // 6 px border gives 197.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        // Centres the crop: (200-197)/2 = 1 and (300-197)/2 = 51 for the example above.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of the right size when Glide has one, otherwise allocates a new
        // one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the cropped square, so a circle of radius size/2 centred at (r, r)
        // shows its inscribed disc.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        //带描边
        if (mBorderPaint != null) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the bitmap, e.g. r 98.5 and width 6 give 95.5, whose outer edge
            // lands at 98.5.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
