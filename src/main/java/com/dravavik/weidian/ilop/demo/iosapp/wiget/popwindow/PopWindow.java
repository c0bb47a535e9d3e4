/*
 * Dialog built by its Builder: a white vertical column with an optional title, an optional
 * message, and one button per PopItemAction in the order added. PopUp places the window at the
 * bottom. A button tap marks the dismissal as chosen, closes the dialog and runs the action's
 * callback. The dismiss listener reports whether the dialog was cancelled or closed by a button,
 * then resets that flag.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗：标题、内容，每个选项一个按钮。PopUp 从底部弹出，PopAlert 居中。
 * 点击选项先关闭弹窗再执行选项的回调；关闭时 DismissShow 收到 false，点击外部或返回键取消时收到 true。
 */
public class PopWindow extends Dialog {

    public enum PopWindowStyle {
        PopUp, PopAlert
    }

    private PopWindowInterface.DismissShow mDismissShow;
    /**
     * True by default, so any dismissal not caused by a button is reported as a cancel.
     */
    private boolean isDismiss = true;

    private PopWindow(Builder builder) {
        super(builder.mActivity);
        // Must come before setContentView, because Android applies window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A 16 dp padding, for example 32 px at density 2. The message uses half of it above and
        // below.
        int padding = (int) (16 * builder.mActivity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // Title and message are left out entirely when null.
        if (builder.mTitle != null) {
            TextView title = new TextView(builder.mActivity);
            title.setText(builder.mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (builder.mMessage != null) {
            TextView message = new TextView(builder.mActivity);
            message.setText(builder.mMessage);
            message.setTextColor(Color.DKGRAY);
            message.setGravity(Gravity.CENTER);
            message.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(message);
        }
        for (final PopItemAction action : builder.mActions) {
            Button button = new Button(builder.mActivity);
            button.setText(action.mText);
            // 普通蓝色，警告红色，取消灰色
            button.setTextColor(action.mStyle == PopItemAction.PopItemStyle.Warning ? Color.RED
                    : action.mStyle == PopItemAction.PopItemStyle.Cancel ? Color.GRAY : Color.rgb(0x1E, 0x88, 0xE5));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss() so the dismiss listener reports false. The action's
                    // callback runs after dismiss() is called.
                    isDismiss = false;
                    dismiss();
                    if (action.mOnClickListener != null) {
                        action.mOnClickListener.onClick();
                    }
                }
            });
            root.addView(button);
        }
        setContentView(root);
        // PopAlert keeps the dialog's default centred position.
        if (builder.mStyle == PopWindowStyle.PopUp) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissShow != null) {
                    mDismissShow.onDismissShowListener(isDismiss);
                }
                // Reset so the next dismissal counts as a cancel unless a button marks it again.
                isDismiss = true;
            }
        });
    }

    /**
     * Read when the dialog is dismissed, so it may be set after create().
     */
    public void setDismissShowListener(PopWindowInterface.DismissShow dismissShow) {
        mDismissShow = dismissShow;
    }

    /**
     * Collects the settings for PopWindow. The style defaults to PopUp and actions keep their
     * insertion order.
     */
    public static class Builder {
        private final Activity mActivity;
        private PopWindowStyle mStyle = PopWindowStyle.PopUp;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private final List<PopItemAction> mActions = new ArrayList<>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setStyle(PopWindowStyle style) {
            mStyle = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            mActions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(this);
        }
    }
}
