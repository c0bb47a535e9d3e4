/*
 * Offers the back press to child fragments before the host handles it. Both public overloads pick
 * the right FragmentManager and go through the private loop. The loop returns true at the first
 * fragment that takes the event.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravavik.weidian.ilop.demo.iosapp.base.HandleBackInterface;

import java.util.List;

/**
 * 返回键分发：交给可见的、实现了 HandleBackInterface 的子 Fragment 处理
 */
public class HandleBackUtil {

    /**
     * @return true 表示某个子 Fragment 拦截了返回事件
     */
    private static boolean handleBackPress(FragmentManager fragmentManager) {
        // 后添加的在上层，先问它
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // A fragment is asked only if it is visible, has the user-visible hint set and
            // implements HandleBackInterface. Because of the && chain, onBackPressed is never
            // called on the other fragments, and an empty list gives false.
            if (child.isVisible() && child.getUserVisibleHint() && child instanceof HandleBackInterface
                    && ((HandleBackInterface) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只分发给 fragment 的子 Fragment，不调用它自己的 onBackPressed（否则会递归）
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }
}
