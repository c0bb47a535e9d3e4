/* Stand-in for SVProgressHUD (not served by any registry): a small dialog that shows a status text. */
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Clear, Black
    }

    private final Dialog dialog;
    private final TextView text;

    public SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        dialog.setContentView(text);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType);
    }

    /**
     * Unlike the library, which shows an icon and hides the HUD after a short delay, this and
     * showErrorWithStatus only prefix a mark and stay shown until dismiss().
     */
    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        show("✓ " + status, maskType);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show("✗ " + status, maskType);
    }

    private void show(String status, SVProgressHUDMaskType maskType) {
        text.setText(status);
        dialog.setCancelable(maskType == SVProgressHUDMaskType.None);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
