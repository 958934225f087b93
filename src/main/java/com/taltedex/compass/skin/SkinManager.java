package com.taltedex.compass.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 皮肤管理：按名字取皮肤中的颜色和图片，皮肤中没有时用应用自己的资源。
 * 应用没有加载任何皮肤文件，所以取的都是应用自己的资源。
 */
public class SkinManager {

    // 白色皮肤文件名（启动页把它拷贝到应用数据目录）
    public static String whiteSkinName = "white.skin";

    private static SkinManager instance;

    private Context context;

    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * BaseActivity 创建时交给皮肤管理的应用上下文
     */
    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getColor(String name, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public Drawable getDrawable(String name, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
