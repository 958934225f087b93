/*
 * Static page that only keeps its container. Both dialog-closing methods are empty, because the
 * page sends no request and so has no dialog to close.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltenex.accounts.entities.IContainer;

/**
 * 上行短信注册页（服务端没有上行短信注册接口，页面只有说明）
 */
public class RegisterUpSmsView extends LinearLayout {

    public IContainer mContainer;

    public RegisterUpSmsView(Context context, AttributeSet attrs) {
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
