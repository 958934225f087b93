/*
 * Dialog with the app's custom theme. Its Builder collects the title, message, up to two button
 * labels with listeners, and an outside-touch flag. create() inflates the custom_dialog layout,
 * hides any empty parts and wires the buttons through bindButton. The caller then shows the
 * returned dialog.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltenex.accounts.R;

/**
 * 应用样式的对话框；Builder 生成带标题、内容和确定/取消按钮的提示框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Unless setCanceledOnTouchOutside is called, a tap outside the dialog cancels it.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resource ids are resolved at once with the builder's context. getText keeps styled text
         * for the title and message, while the button overloads use getString, which drops
         * styling.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * 点按钮先关闭对话框，再调用该按钮的监听
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
            TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
            Button positive = (Button) layout.findViewById(R.id.custom_dialog_positive);
            Button negative = (Button) layout.findViewById(R.id.custom_dialog_negative);

            // A null or empty title hides the title view; the message below follows the same rule.
            if (title == null || title.length() == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (message == null || message.length() == 0) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            bindButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The dialog is not shown here; the caller must call show().
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button is hidden only when no label was set (null). An empty-string label still
            // shows an empty, clickable button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog or finishes the activity does so after this one is gone.
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                    // buttons.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
