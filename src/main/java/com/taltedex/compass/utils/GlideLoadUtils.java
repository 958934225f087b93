/*
 * Loads images from a URL into views through Glide, and skips the request when the context is null
 * or its activity is finishing or destroyed. getInstance creates one shared instance the first
 * time it is called.
 */
package com.taltedex.compass.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片；页面已销毁时不加载
 */
public class GlideLoadUtils {

    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    /**
     * 把 url 的图片载入 imageView，加载中和失败时显示 defRes
     */
    public void glideLoad(Context context, String url, ImageView imageView, int defRes) {
        if (context == null) {
            return;
        }
        // Glide rejects loads for a destroyed activity, so such requests are dropped here.
        // Non-activity contexts go straight through.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(defRes).error(defRes))
                .into(imageView);
    }
}
