/*
 * Draws six bitmaps in three groups: a horizontal track and bubble at the top, a vertical track
 * and bubble on the left, and a middle image with a ball. The constructors read density, decode
 * the bitmaps and then compute bubble positions from their sizes. onMeasure fixes width and height
 * from density, and onDraw offsets each bitmap by fractions of those plus dp amounts. Detaching
 * recycles and nulls all bitmaps, and a later draw decodes them again.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.taltedex.compass.R;

public class MainView3 extends View {

    public Paint paint = new Paint();

    public Bitmap shangBitmap1;
    public Bitmap shangBitmap2;
    public Bitmap zuoBitmap1;
    public Bitmap zuoBitmap2;
    public Bitmap zhongBitmap1;

    public Bitmap zhongBitmap2;
    public int shang1_X = 0, shang1_Y = 0;
    public int shang2_X, shang2_Y;
    public int zuo1_X = 0, zuo1_Y = 0;
    public int zuo2_X, zuo2_Y;
    public int zhong1_X = 0, zhong1_Y = 0;
    public int zhong2_X, zhong2_Y;
    public int xia1_X = 220, xia1_Y = 220;

    /**
     * Screen density read in initUI; used by onMeasure and by every dp offset in onDraw.
     */
    public float density;

    public int width;
    public int height;

    public MainView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initLocation reads bitmap sizes, so it must run after initBitmap.
        initUI();
        initBitmap();
        initLocation();
    }

    public MainView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
        initBitmap();
        initLocation();
    }

    private void initUI() {
        //获取当前屏幕的密度
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        density = dm.density;

    }

    private void initBitmap() {
        shangBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.x_axle3);
        shangBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ball_s3);

        zuoBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.y_axle3);
        // ball_s3 is decoded a second time, so the top and left bubbles are separate Bitmap
        // objects and each is recycled on its own when detached.
        zuoBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ball_s3);

        zhongBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.zhong_3);

        zhongBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ball_l3);
    }

    private void initLocation() {
        // 上指针初始化位置
        shang2_X = shang1_X + shangBitmap1.getWidth() / 2 - shangBitmap2.getWidth() / 2;
        // The kept value is half the track width minus half the bubble width, e.g. 200 and 40 px
        // give 80.
        shang2_X = shangBitmap1.getWidth() / 2 - shangBitmap2.getWidth() / 2;
        shang2_Y = shang1_Y + shangBitmap1.getHeight() / 2 - shangBitmap2.getHeight() / 2;

        // 左指针初始化位置
        zuo2_X = zuo1_X + zuoBitmap1.getWidth() / 2 - zuoBitmap2.getWidth() / 2;
        zuo2_Y = zuo1_Y + zuoBitmap1.getHeight() / 2 - zuoBitmap2.getHeight() / 2;

        // 中指针初始化位置
        zhong2_X = zhong1_X - zhongBitmap2.getWidth() / 2;
        zhong2_Y = zhong1_Y - zhongBitmap2.getHeight() / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds the bitmaps after a detach has recycled them; positions are not recomputed.
        if (shangBitmap1 == null) {
            initBitmap();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // 上方：横轴及气泡
        canvas.drawBitmap(shangBitmap1, shang1_X + 8 * density + width / 5, shang1_Y + height / 9, paint);
        // Top group: 8 dp + width/5 across and height/9 down, e.g. 116 and 100 at density 2 with
        // width 500 and height 900.
        canvas.drawBitmap(shangBitmap2, shang2_X + 8 * density + width / 5, shang2_Y + height / 9, paint);

        // 左侧：竖轴及气泡
        canvas.drawBitmap(zuoBitmap1, zuo1_X + (int) (5 * density), zuo1_Y + height / 4 + height / 24 - 9 * density, paint);
        canvas.drawBitmap(zuoBitmap2, zuo2_X + (int) (5 * density), zuo2_Y + height / 4 + height / 24 - 9 * density, paint);

        // 中间
        canvas.drawBitmap(zhongBitmap1, zhong1_X + width / 3 - width / 4 - 5 * density, zhong1_Y + height / 3 - height / 10 - 20 * density, paint);
        // The middle image and ball sit at width/3 − width/4 minus 5 or 6 dp across and height/3 −
        // height/10 − 20 dp down: 166 − 125 − 10 = 31 and 300 − 90 − 40 = 170 for the image at
        // density 2.
        canvas.drawBitmap(zhongBitmap2, zhong2_X + width / 3 - width / 4 - 6 * density, zhong2_Y + height / 3 - height / 10 - 20 * density, paint);


        paint.setColor(Color.GRAY);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 250 by 450 dp regardless of the measure specs, e.g. 500 by 900 px at density 2.
        this.width = (int) (250 * density);
        this.height = (int) (450 * density);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null shangBitmap1 means the bitmaps are already recycled, so nothing is recycled
        // twice.
        if (shangBitmap1 == null) {
            return;
        }

        shangBitmap1.recycle();
        shangBitmap1 = null;
        shangBitmap2.recycle();
        shangBitmap2 = null;

        zuoBitmap1.recycle();
        zuoBitmap1 = null;
        zuoBitmap2.recycle();
        zuoBitmap2 = null;

        zhongBitmap1.recycle();
        zhongBitmap1 = null;
        zhongBitmap2.recycle();
        zhongBitmap2 = null;
    }
}
