/*
 * Draws a bitmap enlarged twice over, centred at 90.5% of screen width and 15% of screen height,
 * slowly spinning while its opacity pulses between 120 and 255. move() starts this object as a
 * background thread that posts a message to a main-looper Handler every 15 ms; the Handler
 * invalidates the view, and each onDraw advances the rotation and opacity one step. stop() clears
 * the running flag and drops queued messages, which ends the loop. Because the state changes
 * inside onDraw, any other redraw of the view also advances the animation.
 */
package com.taltedex.compass.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.utils.MyUtils;

public class SunView extends View implements Runnable {
    public Paint paint = new Paint();
    public Bitmap frame;
    public Context context;
    public int alpha, width;
    public int height;
    public boolean isInit;
    public boolean alphaUp = true;// 太阳的透明度变化
    /**
     * Static, so calling stop() or move() on any SunView changes the loop condition of every
     * instance's thread.
     */
    public static boolean isRunning = true;
    public Matrix matrix = new Matrix();
    public RectF box = new RectF();
    public RectF targetBox = new RectF();
    public Handler handler;

    public float initPositionX;// 初始位置
    public float initPositionY;

    public int bw;
    public int bh;

    public SunView(Context context) {
        super(context);
        paint.setAntiAlias(true);// 抗锯齿
        frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_icon5);

        width = MyUtils.getScreenWidth(context);
        height = MyUtils.getScreenHeight(context);

        initPositionX = width * 0.905f;// 初始位置
        initPositionY = height * 0.15f;

        box.set(0, 0, frame.getWidth(), frame.getHeight());
        matrix.reset();
        matrix.setScale(2, 2);
        matrix.mapRect(targetBox, box);

        // Centres the scaled image on the start point: with a 50 px wide bitmap, targetBox is 100
        // px wide, so x is shifted by initPositionX - 50.
        matrix.postTranslate(initPositionX - targetBox.width() / 2, initPositionY - targetBox.height() / 2);

        // Bound to the main looper so invalidate() runs on the UI thread even though messages come
        // from the worker thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
        bw = frame.getWidth();
        bh = frame.getHeight();
    }

    public void move() {
        isRunning = true;
        new Thread(this).start();
    }

    // 停止播放
    public void stop() {
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-maps the original bounds through the accumulated matrix to find the current centre,
        // so each frame's rotation pivots on the image's centre.
        matrix.mapRect(targetBox, box);
        // Rotation accumulates in the matrix, about 0.4 degrees per frame, roughly a full turn
        // every 900 frames.
        matrix.postRotate(0.4f, targetBox.centerX(), targetBox.centerY());// 绕图片中心旋转
        if (alphaUp) {// 如果是向上
            alpha = alpha + 1;
        } else {
            alpha = alpha - 1;
        }

        // Clamping and reversing direction keep alpha in 120..255, so one sweep from dim to full
        // takes 135 frames, about two seconds at 15 ms spacing.
        if (alpha >= 255) {
            alphaUp = false;
            alpha = 255;
        }
        if (alpha <= 120) {
            alphaUp = true;
            alpha = 120;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(frame, matrix, paint);
    }

    @Override
    public void run() {
        while (isRunning) {// 如果是移动状态
            // The thread only requests redraws; all drawing state changes happen in onDraw on the
            // UI thread.
            handler.sendMessage(handler.obtainMessage());
            try {
                Thread.sleep(15);// 每移动一次，休息15毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
