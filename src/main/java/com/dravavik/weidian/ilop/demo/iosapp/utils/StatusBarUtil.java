/*
 * Turns dark status-bar icons on or off by toggling one system UI flag on the activity's decor
 * view, leaving the other flags as they were; below Android 6.0 it changes nothing.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 亮色状态栏（深色图标和文字），6.0 以上有效
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write, so flags set elsewhere on the decor view survive.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
