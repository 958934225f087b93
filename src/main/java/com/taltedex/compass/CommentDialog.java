/*
 * Shows a dialog asking the user to comment, built from the dialog_comment layout when the dialog
 * is created. Its window is sized to a share of the screen width. Because it cannot be cancelled,
 * it closes only through its two buttons. Each button reports to the CommentDialogListener given
 * at construction and then dismisses the dialog.
 */
package com.taltedex.compass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommentDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public CommentDialogListener commentDialogListener = null;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId, CommentDialogListener commentDialogListener) {
        super(context, themeResId);
        this.context = context;
        this.commentDialogListener = commentDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is 80 percent of the screen, e.g. 1080 px wide gives (int)(1080 * 0.8) =
            // 864 px; the height keeps the layout's value.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
        }

        // Back presses and outside touches no longer close the dialog, so the listener always
        // hears one of the two button results.
        this.setCancelable(false);

        View positive = view.findViewById(R.id.comment_dialog_positive);
        View negative = view.findViewById(R.id.comment_dialog_negative);

        positive.setOnClickListener(this);
        negative.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_dialog_positive:
                // The listener runs before dismiss, so it can still use the dialog's state.
                commentDialogListener.commentPositiveClick();
                dismiss();
                break;
            case R.id.comment_dialog_negative:
                commentDialogListener.commentNegativeClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface CommentDialogListener {
        // 同意评论
        void commentPositiveClick();

        // 拒绝评论
        void commentNegativeClick();
    }


    @Override
    public void create() {
        super.create();
    }
}
