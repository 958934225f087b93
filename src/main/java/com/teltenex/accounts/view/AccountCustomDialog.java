/*
 * Progress dialog built in code, with an optional title, a spinner and a message. Each onStart
 * arms a 30-second timeout on the main handler and each onStop cancels it, so the timer counts
 * only the time the dialog is shown. If the timer fires while the dialog is still showing, the
 * ITimeoutListener decides what to do. With no listener nothing happens and the dialog stays open.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进行中的提示框（转圈加文字）。显示超过TIMEOUT仍未关闭时通知ITimeoutListener，是否关闭由监听者决定。
 */
public class AccountCustomDialog extends Dialog {

    public static final long TIMEOUT = 30 * 1000;

    public TextView mTitleView;
    public TextView mMessageView;
    public ITimeoutListener mTimeoutListener;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ITimeoutListener {
        void onTimeout(Dialog dialog);
    }

    /**
     * isShowing is checked at the moment the timer fires, so a dialog dismissed in the meantime
     * never reports a timeout.
     */
    public final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimeoutListener != null && isShowing()) {
                mTimeoutListener.onTimeout(AccountCustomDialog.this);
            }
        }
    };

    public AccountCustomDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp is converted to pixels, e.g. a density of 2.0 gives 40 px of padding on each side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? android.view.View.GONE : android.view.View.VISIBLE);
        root.addView(mTitleView);
        root.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setText(message);
        root.addView(mMessageView);
        setContentView(root);
        // Touches outside the dialog no longer cancel it, but the Back key still can, because
        // Dialog is cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    public void setTimeoutListener(ITimeoutListener listener) {
        mTimeoutListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing the callback before posting ensures that showing the dialog again leaves one
        // pending timeout rather than two.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.onStop();
    }
}
