/*
 * Builds and shows a two-button confirm dialog and routes each button to one method of a single
 * listener.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 通用确认对话框
 */
public class DialogUtils {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 显示标题、内容和确认/取消两个按钮的对话框，返回的对话框由调用方关闭
     */
    public static MaterialDialog showMyDialog(Context context, String title, String content, String confirm, String cancel, final OnDialogClickListener listener) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        // listener is used without a null check, so callers must pass one. Pressing a button calls
        // onConfirm or onCancel.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.onConfirm();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.onCancel();
            }
        });
        // The dialog is shown before it is returned, so the caller gets a live dialog it can
        // dismiss or keep.
        dialog.show();
        return dialog;
    }
}
