/*
 * EditText for a six-digit SMS code that draws its own cells instead of the normal text. Input is
 * limited to numbers and to CODE_LENGTH characters, and each change is reported to the listener,
 * with onComplete added whenever the length equals CODE_LENGTH. onDraw splits the width into
 * CODE_LENGTH equal cells, lets the wrapper draw each cell's frame, and draws each typed digit
 * centred in its cell, or an asterisk when the wrapper reports it is covered.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.teltenex.accounts.view.wrapper.UnderLineWrapper;
import com.teltenex.accounts.view.wrapper.VerifyCodeWrapper;

/**
 * 短信验证码输入框：每位数字一格，格子由VerifyCodeWrapper绘制
 */
public class VerifyCodeView extends EditText {

    /**
     * Used both by the length filter and by the cell count in onDraw, so changing it changes both.
     */
    public static final int CODE_LENGTH = 6;

    public VerifyCodeWrapper mWrapper;
    public OnCodeFinishListener mOnCodeFinishListener;
    public Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame style is fixed here, and every cell is drawn by this wrapper.
        mWrapper = new UnderLineWrapper(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are multiplied by screen density, so the 2-unit stroke and 20-unit text keep their
        // physical size; the text size does not follow the user's font scale.
        mLinePaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(20 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The cursor and the default background are turned off because onDraw paints the cells
        // itself.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (mOnCodeFinishListener != null) {
                    mOnCodeFinishListener.onTextChange(VerifyCodeView.this, code);
                    // Fires on every edit that leaves six characters, so it can fire again, for
                    // example when the same full code is set a second time.
                    if (code.length() == CODE_LENGTH) {
                        mOnCodeFinishListener.onComplete(VerifyCodeView.this, code);
                    }
                }
                // onDraw does not call super, so this redraw is what makes new digits appear.
                invalidate();
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mOnCodeFinishListener = listener;
    }

    public void setEmpty() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 600 pixels wide gives cells 100 pixels wide, and the inner frame is
        // inset by 12.5 on each side. Its bottom is raised by the stroke width so the line stays
        // inside the view.
        float boxWidth = (float) getWidth() / CODE_LENGTH;
        float height = getHeight();
        String code = getText().toString();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            RectF bgRect = new RectF(i * boxWidth, 0, (i + 1) * boxWidth, height);
            RectF rectF = new RectF(bgRect.left + boxWidth / 8, 0, bgRect.right - boxWidth / 8, height - mLinePaint.getStrokeWidth());
            mWrapper.drawWrapper(canvas, mLinePaint, rectF, bgRect, i);
            if (i < code.length()) {
                String digit = mWrapper.isCovered() ? "*" : String.valueOf(code.charAt(i));
                // Subtracting half of ascent plus descent from the middle puts the glyph's
                // vertical centre on the cell's centre line.
                canvas.drawText(digit, bgRect.centerX(), height / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }
}
