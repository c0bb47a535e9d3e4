/*
 * One button in a PopWindow: its label, its colour style and an optional callback run after the
 * dialog closes.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow;

/**
 * 弹窗里的一个选项
 */
public class PopItemAction {

    public enum PopItemStyle {
        Normal, Warning, Cancel
    }

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Package-private so PopWindow reads them directly. A null listener makes the button only
     * close the dialog.
     */
    final String mText;
    final PopItemStyle mStyle;
    final OnClickListener mOnClickListener;

    public PopItemAction(String text, PopItemStyle style, OnClickListener onClickListener) {
        mText = text;
        mStyle = style;
        mOnClickListener = onClickListener;
    }

    /**
     * 只关闭弹窗的选项
     */
    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }
}
