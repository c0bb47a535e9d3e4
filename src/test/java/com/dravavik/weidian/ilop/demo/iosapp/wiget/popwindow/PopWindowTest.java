package com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopWindowTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static PopWindow tokenExpiredPop(Activity activity, final List<String> log) {
        // 与 MainActivity 的登录失效弹窗相同：“重新登录”的回调为空，退出登录靠关闭回调里的 false
        PopWindow pop = new PopWindow.Builder(activity)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("提示")
                .setMessage("你的账号在其它设备上登录了")
                .addItemAction(new PopItemAction("重新登录", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        log.add("onClick");
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        pop.setDismissShowListener(isDismiss -> log.add("isDismiss=" + isDismiss));
        pop.show();
        return pop;
    }

    @Test
    public void anActionDismissesAndReportsFalseWhileACancelReportsTrue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> log = new ArrayList<>();

        PopWindow pop = tokenExpiredPop(activity, log);
        find(pop.getWindow().getDecorView(), "重新登录").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pop.isShowing());
        assertEquals("[onClick, isDismiss=false]", log.toString());

        log.clear();
        pop = tokenExpiredPop(activity, log);
        pop.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[isDismiss=true]", log.toString());
    }
}
