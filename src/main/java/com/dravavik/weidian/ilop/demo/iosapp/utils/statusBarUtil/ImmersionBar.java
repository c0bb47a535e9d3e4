/*
 * Builder for an edge-to-edge window. with creates an instance, the chainable setters only record
 * colours and switches in fields, and init applies them all to the window in one pass. init then
 * pushes the optional title bar down by the status-bar height. Setters that write the same field
 * overwrite each other, so the last one called before init wins. destroy releases the activity and
 * view, after which init and statusBarColor cannot be used.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils.statusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，titleBar 让出状态栏的高度
 */
public class ImmersionBar {
    private Activity mActivity;
    private View mTitleBar;
    /**
     * Both colours start transparent, so init without any setter gives see-through status and
     * navigation bars.
     */
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.TRANSPARENT;
    private boolean mFullScreen;
    private boolean mDarkFont;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * 状态栏和导航栏透明
     */
    public ImmersionBar transparentBar() {
        mStatusBarColor = Color.TRANSPARENT;
        mNavigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * 标题栏顶部留出状态栏高度
     */
    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public ImmersionBar statusBarColor(int colorRes) {
        // The colour is resolved at once through the activity, so this must run before destroy.
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /**
     * 黑色导航栏的不透明度 0~1
     */
    public ImmersionBar navigationBarAlpha(float alpha) {
        // Example: alpha 0.5 gives (int) 127.5 = 127, a half-transparent black bar.
        mNavigationBarColor = Color.argb((int) (alpha * 255), 0, 0, 0);
        return this;
    }

    /**
     * 内容是否也延伸到导航栏下面
     */
    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    /**
     * 状态栏深色字体；statusAlpha 是不支持深色字体的系统上状态栏的变暗程度，6.0 以上不用
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float statusAlpha) {
        mDarkFont = darkFont;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // Translucent flags would override the colours set below.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor and
        // setNavigationBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These flags lay content out under the status bar with stable insets; the call below
        // replaces every system UI flag previously set on the decor view.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(mStatusBarColor);
        window.setNavigationBarColor(mNavigationBarColor);
        if (mTitleBar != null) {
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            // Only a fixed height grows. wrap_content and match_parent are negative constants and
            // are left alone, and the padding added below makes the bar taller anyway. Example: a
            // 144 px height and a 72 px status bar give 216 px, plus 72 px more top padding. Each
            // init call adds the height again, so call it only once per title bar.
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                mTitleBar.setLayoutParams(params);
            }
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    private int getStatusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name. It returns 0 when the resource is missing,
        // which leaves the title bar unchanged.
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void destroy() {
        mActivity = null;
        mTitleBar = null;
    }
}
