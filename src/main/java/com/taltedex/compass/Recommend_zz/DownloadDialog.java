/*
 * Builds a themed dialog from dialog_update and shows the given text in update_info. Both buttons
 * go to one click handler, which dismisses the dialog first and then reports the choice to the
 * listener.
 */
package com.taltedex.compass.Recommend_zz;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;

/**
 * The update prompt: shows the server's update description with "update" and "cancel".
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {

    public interface DialogClickListener {
        void onUpdateListener();

        void onCancelListener();
    }

    private String info;
    private DialogClickListener listener;

    public DownloadDialog(Context context, int themeResId, String info, DialogClickListener listener) {
        super(context, themeResId);
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_info)).setText(info);
        findViewById(R.id.update_ok).setOnClickListener(this);
        findViewById(R.id.update_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.update_ok) {
            listener.onUpdateListener();
        } else {
            listener.onCancelListener();
        }
    }
}
