/*
 * Robolectric tests of the nickname editor and the two password screens, each run against a cloud
 * signed in afresh before every test. The nickname test registers a receiver for the local action
 * re_user that records the stored nickname each time it fires. That lets it check that refused
 * edits broadcast nothing and a saved edit broadcasts once. setNick types the name, clicks the set
 * button and idles the main looper so toasts and posted work land before the assertions read them.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void signIn() {
        // Runs before every test so each starts from the same signed-in state; the editor's
        // initial text and the saved nickname both come from this cloud's current user.
        TestSupport.freshCloudSignedIn();
    }

    private static void setNick(UserEditNickNameActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_usernick)).setText(name);
        activity.findViewById(R.id.bt_set).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nickNameRefusesEmptyAndUnchangedThenSavesANewOneAndSaysSo() {
        // Filled by the receiver below with the nickname UserUtil reports at the moment each
        // re_user broadcast arrives.
        final List<String> heard = new ArrayList<>();
        UserEditNickNameActivity activity = Robolectric.buildActivity(UserEditNickNameActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(UserUtil.getUserNick());
            }
        }, new IntentFilter("re_user"));
        assertEquals("张工", ((EditText) activity.findViewById(R.id.et_usernick)).getText().toString());

        // Input of only spaces is refused. A name equal to the current one once trimmed, here with
        // a trailing space, is refused as unchanged. Neither case saves anything or broadcasts.
        setNick(activity, "   ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        setNick(activity, "张工 ");
        assertEquals("与原昵称相同", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // Leading and trailing spaces are stripped before saving, so the cloud and the broadcast
        // both see the trimmed name. A successful save finishes the screen, which the test waits
        // for before reading the toast.
        setNick(activity, " 王工 ");
        await(activity::isFinishing);
        assertEquals("昵称修改完成", ShadowToast.getTextOfLatestToast());
        assertEquals("王工", IoTCloud.get().currentUser().optString("nickName"));
        assertEquals("[王工]", heard.toString());
    }

    @Test
    public void nickNameFailsWhenTheSessionIsGone() {
        UserEditNickNameActivity activity = Robolectric.buildActivity(UserEditNickNameActivity.class).setup().get();
        // Signing out after the screen is built makes the save fail at the cloud, so the failure
        // toast appears and the screen stays open.
        IoTCloud.get().signOut();
        setNick(activity, "王工");
        await(() -> "昵称修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordNextOpensTheSecondPage() {
        UserEditPwdActivity activity = Robolectric.buildActivity(UserEditPwdActivity.class).setup().get();
        activity.findViewById(R.id.bt_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserEditPwd1Activity.class.getName(), next.getComponent().getClassName());
        UserEditPwd1Activity second = Robolectric.buildActivity(UserEditPwd1Activity.class, next).setup().get();
        // The left drawable view acts as back on the second password page: clicking it finishes
        // that activity.
        second.findViewById(R.id.drawableLeft).performClick();
        assertTrue(second.isFinishing());
    }
}
