/*
 * Base activity that holds the intent extra keys and share text fields used by screens that can be
 * shared. It adds no behaviour of its own, and the three share fields start as empty strings
 * rather than null.
 */
package com.taltedex.compass.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 可分享页面的基类：分享用的 Intent 键和分享内容（标题、描述、图标地址）
 */
public class CommonShareActivity extends AppCompatActivity {

    // 是否显示分享（boolean）
    public static final String SHARE_FLAG = "share_flag";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CONTENT = "extra_content";
    // 分享图标地址，"local" 表示用应用图标
    public static final String EXTRA_LOGO_URL = "extra_logo_url";
    public static final String EXTRA_WEB_URL = "extra_web_url";

    public String shareTitle = "";
    public String shareContent = "";
    public String shareLogo = "";
}
