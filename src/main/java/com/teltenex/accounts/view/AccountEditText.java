/*
 * Account input field that wraps an AutoCompleteTextView inside a LinearLayout. In login mode its
 * dropdown offers the locally saved account's mobile number and member name, taken from
 * MyAccountManager. Both setLoginStatBoolean and setContainer rebuild the suggestion list.
 * Choosing a suggestion calls SelectedCallback, and the remaining methods pass straight through to
 * the inner text view.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框：登录页时下拉显示本机保存过的账号（手机号、账号名）
 */
public class AccountEditText extends LinearLayout {

    public AutoCompleteTextView mTextView;
    public IContainer mContainer;
    public boolean mIsLogin;
    public SelectedCallback mSelectedCallback;

    public interface SelectedCallback {
        void run();
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new AutoCompleteTextView(context);
        mTextView.setSingleLine(true);
        // A threshold of 1 shows suggestions as soon as the first character is typed.
        mTextView.setThreshold(1);
        // AutoCompleteTextView replaces the text before calling this listener, so the callback
        // sees the chosen entry already in the field.
        mTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedCallback != null) {
                    mSelectedCallback.run();
                }
            }
        });
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoginStatBoolean(boolean isLogin) {
        mIsLogin = isLogin;
        updateAccounts();
    }

    public void setContainer(IContainer container) {
        mContainer = container;
        updateAccounts();
    }

    /**
     * The list is rebuilt from scratch on each call. Outside login mode it stays empty, so no
     * dropdown appears.
     */
    private void updateAccounts() {
        List<String> names = new ArrayList<String>();
        if (mIsLogin) {
            AccountEntity account = new MyAccountManager(getContext()).getAccount();
            if (!StringUtil.isNullOrEmpty(account.getMobile())) {
                names.add(account.getMobile());
            }
            // The member name is added only if it is non-empty and differs from the mobile number,
            // e.g. when both are the same string the list holds a single entry.
            if (!StringUtil.isNullOrEmpty(account.getMemberName()) && !names.contains(account.getMemberName())) {
                names.add(account.getMemberName());
            }
        }
        mTextView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public Editable getText() {
        return mTextView.getText();
    }

    public View getTextView() {
        return mTextView;
    }

    public void setDropDownWidth(int width) {
        mTextView.setDropDownWidth(width);
    }

    public void setDropDownHeight(int height) {
        mTextView.setDropDownHeight(height);
    }

    public void setSelectedCallback(SelectedCallback callback) {
        mSelectedCallback = callback;
    }

    public void setHintText(int resId) {
        mTextView.setHint(resId);
    }

    public void setInputType(int type) {
        mTextView.setInputType(type);
    }
}
