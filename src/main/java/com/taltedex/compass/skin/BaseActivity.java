package com.taltedex.compass.skin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 应用界面的基类：创建时把上下文交给皮肤管理，界面按皮肤取颜色和图片
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinManager.getInstance().init(this);
        super.onCreate(savedInstanceState);
    }
}
