/*
 * Email activation page that only stores its container and a flag telling whether a login that
 * needs activation led here. It sends no request and holds no dialog, which is why its destroy
 * hook is empty.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltenex.accounts.entities.IContainer;

/**
 * 邮箱激活提示页，register_email_addr显示邮箱地址
 */
public class RegisterEmailActiveView extends LinearLayout {

    public IContainer mContainer;
    /**
     * 是否因登录需要激活邮箱而进入
     */
    public boolean mLoginNeedEmailActive;

    public RegisterEmailActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(IContainer container) {
        mContainer = container;
    }

    public void setLoginNeedEmailActive(boolean needActive) {
        mLoginNeedEmailActive = needActive;
    }

    // 本页不发请求，没有提示框要关闭
    public void closeDialogsOnDestroy() {
    }
}
