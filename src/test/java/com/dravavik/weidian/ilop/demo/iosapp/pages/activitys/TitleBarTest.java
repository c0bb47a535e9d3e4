/*
 * One Robolectric test that each listed screen's title, found by its text, sits vertically centred
 * in the view that holds it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /** ImmersionBar pads tv_toolbar by the status bar: the title still sits in the middle of its bar. */
    @Test
    public void titlesSitInTheMiddleOfTheirBars() {
        TestSupport.freshCloudSignedIn();
        Object[][] screens = {{AboutActivity.class, "关于我们"}, {FeedbackActivity.class, "意见反馈"},
                {UserInfoActivity.class, "个人资料"}, {UserEditNickNameActivity.class, "修改昵称"},
                {UserEditPwdActivity.class, "修改密码"}, {UserEditPwd1Activity.class, "设置新密码"},
                {AccountCancellationActivity.class, "注销账号"}, {DevelopersActivity.class, "开发者"},
                {AppActivity.class, "使用说明"}};
        for (Object[] screen : screens) {
            // setup() runs the screen through layout, so the bounds read below are real.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, (String) screen[1], View.FIND_VIEWS_WITH_TEXT);
            // The first view carrying the title's text is taken as the title.
            TextView title = (TextView) found.get(0);
            Rect line = new Rect();
            title.getLineBounds(0, line);
            View bar = (View) title.getParent();
            // The centre of the title's first line, in the parent's coordinates, must lie within a
            // twelfth of the bar's height of its middle; a 120 px bar allows 60 ± 10.
            assertEquals((String) screen[1], bar.getHeight() / 2f, title.getTop() + line.exactCenterY(), bar.getHeight() / 12f);
        }
    }
}
