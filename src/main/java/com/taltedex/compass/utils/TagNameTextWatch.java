/*
 * A text watcher that keeps an EditText at no more than maxLen characters and shows a count out of
 * 300 in an optional TextView. Only afterTextChanged does any work. Over-long text is cut and
 * written back, the cursor is clamped to the new end, and a toast is shown.
 */
package com.taltedex.compass.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TagNameTextWatch implements TextWatcher {

    public Context context;
    public EditText editText;
    public TextView recordText;
    public int maxLen;

    public TagNameTextWatch(Context mContext, EditText mEditText, int mMaxLen, TextView mRecordText) {
        this.context = mContext;
        this.editText = mEditText;
        this.maxLen = mMaxLen;
        this.recordText = mRecordText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        // With maxLen 300 and a paste that brings the text to 310 with the cursor at 305, the
        // first 300 characters are kept and the cursor moves to 300.
        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLen);
            // setText fires this watcher again with the cut text, which then takes the else branch
            // and updates the counter before this call continues.
            editText.setText(newStr);

            //新字符串的长度
            int newLen = newStr.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = newLen;
            }
            //设置新光标所在的位置
            Selection.setSelection(editText.getText(), selEndIndex);
            Toast.makeText(context, "文字数不能超过  " + maxLen, Toast.LENGTH_SHORT).show();

            if (recordText != null) {
                // The denominator is the fixed text 300 and does not follow maxLen.
                recordText.setText(maxLen + "" + "/300");
            }

        } else {
            if (recordText != null) {
                recordText.setText(len + "" + "/300");
            }
        }
    }
}
