/*
 * Shows a three-choice dialog for the track feature: record, view or cancel. Every button
 * dismisses the dialog first and then forwards the choice to the registered OnClick listener, if
 * any. A listener set after construction still takes effect, because the click handlers read the
 * field when clicked.
 */
package com.taltedex.compass.track.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;

// 开始记录轨迹弹窗
public class StartTrackDialog extends Dialog {

    public OnClick listener;

    public interface OnClick {
        void onRecord();
        void onView();
        void onCancel();
    }

    public void setOnDialogClick(OnClick listener) {
        this.listener = listener;
    }

    public StartTrackDialog(Context context) {
        super(context, R.style.customAlertDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.track_dialog, null);
        setContentView(root);

        TextView btnRecord = root.findViewById(R.id.btnRecordTrack);
        TextView btnView = root.findViewById(R.id.btnViewTrack);
        TextView btnCancel = root.findViewById(R.id.btnCancel);

        btnRecord.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onRecord();
        });

        btnView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onView();
        });

        // Cancel also reports to the listener, unlike a plain dismiss. Closing the dialog by other
        // means, such as the back key, does not call onCancel.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
    }
}
