/*
 * Works around the resize mode having no effect in an immersive layout. A global-layout listener
 * on the first child of the activity's content frame watches the visible window frame. When more
 * than a quarter of the screen is hidden, it sets that child's height to the visible bottom edge;
 * otherwise it restores match_parent. assistActivity is the only entry point and must run after
 * the content view is set, because the constructor reads the content frame's first child.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（内容延伸到状态栏下）界面里 adjustResize 不起作用：软键盘弹出时把内容高度缩到键盘上沿，收起时恢复
 */
public class SoftHideKeyBoardUtil {
    /**
     * The layout root the activity placed in its content frame; only its layout height is changed.
     */
    private final View mChildOfContent;
    /**
     * Last visible bottom edge seen. It starts at 0, so the first layout pass always applies a
     * height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance is not stored anywhere; it stays reachable through the layout listener the
        // constructor registers on the view's tree observer.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs the content view already set; otherwise there is no child here to watch.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 内容从屏幕顶部开始，可用高度就是可见区域的下沿
        int usableHeightNow = r.bottom;
        // Skipping an unchanged value stops a loop: requestLayout below triggers another global
        // layout, which then sees the same bottom edge and does nothing.
        if (usableHeightNow != usableHeightPrevious) {
            // Example: a 2400 px root with the keyboard top at 1500 hides 900 px, more than 600,
            // so the height becomes 1500. With only a 120 px navigation bar hidden, 120 is under
            // 600 and the height returns to match_parent.
            int screenHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // 遮住超过四分之一屏幕时认为是软键盘
            if (screenHeight - usableHeightNow > screenHeight / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
