/*
 * Static page that keeps a reference to its container. Both dialog-closing methods do nothing,
 * because the page sends no request and opens no dialog.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltenex.accounts.entities.IContainer;

/**
 * 邮箱注册页（服务端没有邮箱注册接口，页面只有说明）
 */
public class RegisterEmailView extends LinearLayout {

    public IContainer mContainer;

    public RegisterEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(IContainer container) {
        mContainer = container;
    }

    // 本页不发请求，没有提示框要关闭
    public void closeRegDialog() {
    }

    public void closeDialogsOnDestroy() {
    }
}
