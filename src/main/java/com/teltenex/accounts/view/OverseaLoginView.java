/*
 * Adds nothing to LoginView; its only member passes context and attributes up.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 海外登录页：与LoginView相同的登录表单，显示国家/地区选择
 */
public class OverseaLoginView extends LoginView {

    public OverseaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
