/*
 * Level view that takes all layout and drawing from MainView2 and overrides only initBitmap to
 * load its own drawables.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.taltedex.compass.R;

/**
 * 默认样式的水平仪：与 MainView2 相同的布局和画法，只换图片
 */
public class MainView extends MainView2 {

    public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initBitmap() {
        // Decodes drawables into the inherited bitmap fields. The first two groups each pair a
        // level_* image with a level_ball_* image; the last group has two level_z images and one
        // ball image.
        shangBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.level_x);
        shangBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.level_ball_x);

        zuoBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.level_y);
        zuoBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.level_ball_y);

        zhongBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.level_z_1);
        zhongBitmap1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.level_z_2);

        zhongBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.level_ball_z);
    }
}
