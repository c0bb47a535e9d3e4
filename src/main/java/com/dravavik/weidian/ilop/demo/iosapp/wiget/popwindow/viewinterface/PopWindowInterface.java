/*
 * Callback type that PopWindow uses to report how it was closed.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.viewinterface;

public interface PopWindowInterface {

    interface DismissShow {
        /**
         * 弹窗关闭时回调
         *
         * @param isDismiss true：点击外部或返回键取消；false：点击了某个选项
         */
        void onDismissShowListener(boolean isDismiss);
    }
}
