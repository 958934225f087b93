/*
 * Shows a two-button confirmation dialog for clearing the track. Cancel only dismisses it. Confirm
 * dismisses it and then calls the registered OnConfirm, if one has been set.
 */
package com.taltedex.compass.track.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;

// 清除轨迹二次确认弹窗
public class ClearConfirmDialog extends Dialog {

    public OnConfirm listener;

    public interface OnConfirm {
        void confirm();
    }

    public void setOnConfirm(OnConfirm listener) {
        this.listener = listener;
    }

    public ClearConfirmDialog(Context context) {
        super(context, R.style.customAlertDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.track_clear_confirm_dialog, null);
        setContentView(root);

        TextView btnCancel = root.findViewById(R.id.btnCancel);
        TextView btnConfirm = root.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(v -> dismiss());

        // The dialog is dismissed before the listener runs, so the listener may open another
        // dialog. With no listener set, confirm just closes the dialog.
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.confirm();
        });
    }
}
