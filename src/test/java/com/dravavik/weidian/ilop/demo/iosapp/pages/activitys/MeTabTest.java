/*
 * Runs MainActivity with its MainDFragment, plus the profile, nick name and cancellation screens,
 * under Robolectric. IoTCloud is reset to a signed-in user, and two local HTTP servers,
 * MakerServer and QiniuServer, are started with port 0. Each server's returned port reaches the
 * app through the maker.server and qiniu.server system properties. Row tests click a view and read
 * which activity was started next; dialog steps find a button by its text with
 * MessageCenterActivityTest.find. @After destroys the main screen if a test opened one, then stops
 * both servers and clears both properties.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MessageCenterActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainDFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui.UserDataActvity;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui.UserNameEditActivity;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;
import com.luck.picture.lib.config.PictureConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import iotcloud.IoTCloud;
import makerserver.MakerServer;
import qiniuserver.QiniuServer;

/** The me tab (page 4 of the main screen), the profile and nick name pages it opens, and account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Base URL of the Qiniu server, ending in a slash; the avatar test expects uploaded avatar
     * URLs to start with it.
     */
    private String files;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        TestSupport.freshCloudSignedIn();
        // The port start returns goes into the URL that the app is given, together with the
        // /ALIYUN/ path.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        files = "http://127.0.0.1:" + QiniuServer.start(0) + "/";
        System.setProperty("qiniu.server", files);
    }

    @After
    public void stop() {
        if (main != null) {
            main.destroy(); // its pages' receivers would outlive the test in the shared LocalBroadcastManager
        }
        QiniuServer.stop();
        MakerServer.stop();
        // Clearing the properties keeps a later test from being pointed at a server that is no
        // longer running.
        System.clearProperty("qiniu.server");
        System.clearProperty("maker.server");
    }

    private MainActivity openMain() {
        // setup takes the activity to resumed, so the me tab button and the navigation view exist.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Opens the main screen on its me tab and returns the tab's view. */
    private static View meTab(MainActivity host) {
        // rl_4 selects the me tab; idling the main looper runs the pending fragment transaction,
        // so MainDFragment is attached with a view before the search.
        host.findViewById(R.id.rl_4).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainDFragment) {
                return f.getView();
            }
        }
        // Fails with a clear message here rather than with a NullPointerException on a missing
        // view later.
        throw new AssertionError("no me tab");
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call reports only
     * what its own click started; if nothing started, the chained call throws
     * NullPointerException.
     */
    private static String opened(Activity host, View row) {
        row.performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    private static void confirm(String item) {
        // Clicks the first view in the latest dialog whose text equals item exactly; if none
        // matches, find returns null and the click throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void meTabShowsTheUserOpensEachRowAndSignsOut() {
        MainActivity host = openMain();
        // The drawer's rl_edit_data opens UserInfoActivity, while the me tab's row with the same
        // id opens UserDataActvity below.
        assertEquals(UserInfoActivity.class.getName(),
                opened(host, host.findViewById(R.id.navigation_view).findViewById(R.id.rl_edit_data)));
        View v = meTab(host);
        assertEquals("张工", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        // For the default signed-in user the developers row stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.ll_kaifazhe).getVisibility());
        assertEquals(UserDataActvity.class.getName(), opened(host, v.findViewById(R.id.rl_edit_data)));
        assertEquals(MessageCenterActivity.class.getName(), opened(host, v.findViewById(R.id.ll_messages)));
        assertEquals(FeedbackActivity.class.getName(), opened(host, v.findViewById(R.id.ll_feedback)));
        assertEquals(FAQActivity.class.getName(), opened(host, v.findViewById(R.id.ll_faq)));
        assertEquals(AppActivity.class.getName(), opened(host, v.findViewById(R.id.ll_instructions)));
        assertEquals(AboutActivity.class.getName(), opened(host, v.findViewById(R.id.ll_version)));

        v.findViewById(R.id.tv_logout).performClick();
        confirm("退出");
        // Sign-out finishes the host asynchronously, so the login state is checked only after
        // isFinishing turns true.
        await(host::isFinishing);
        assertFalse(LoginBusiness.isLogin());
        // The start screen's intent is read from the application's shadow, not the activity's,
        // because that is where this test finds it.
        assertEquals(StartActivity.class.getName(),
                shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDevelopersRowShowsForTheDevelopersPhoneOnly() throws Exception {
        // Changing the account and signing in again gives the next session account u1000, the one
        // for which this test expects the row to show.
        IoTCloud.get().state().put("account", "u1000");
        IoTCloud.get().signIn();
        MainActivity host = openMain();
        View row = meTab(host).findViewById(R.id.ll_kaifazhe);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(DevelopersActivity.class.getName(), opened(host, row));
    }

    @Test
    public void theMeTabOpensWithNobodySignedInAndNoPhoneSaved() {
        IoTCloud.get().signOut();
        // A bare FragmentActivity hosts MainDFragment on its own, with nobody signed in and no
        // MainActivity; commitNow attaches it synchronously, so the row can be checked at once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainDFragment()).commitNow();
        assertEquals(View.GONE, host.get().findViewById(R.id.ll_kaifazhe).getVisibility());
        host.destroy();
    }

    @Test
    public void aClosedCancellationScreenHearsNoMoreBroadcasts() {
        // The screen is destroyed before the broadcast; idling the looper then delivers anything
        // still registered, and the screen must not start finishing.
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().destroy().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("Notification_ali"));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancellationUnregistersThenSignsInAgain() {
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        activity.findViewById(R.id.bt_next).performClick();
        confirm("删除");
        // The restart is asynchronous; peekNextStartedActivity checks for it without consuming the
        // intent the next line reads.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginBusiness.isLogin());
        // After cancellation the user is signed in again, yet the cloud no longer holds a binding
        // for the seeded device.
        assertNull(IoTCloud.get().binding("iot-i9z-0001"));
    }

    @Test
    public void aFailedCancellationSaysSoAndCancelCloses() {
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        // Signing out after the screen opened makes the cancellation fail, which the screen
        // reports with a toast.
        IoTCloud.get().signOut();
        activity.findViewById(R.id.bt_next).performClick();
        confirm("删除");
        await(() -> "账号注销失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_quxiao).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userDataUploadsAPickedAvatarAndSaysWhenAnUploadFails() throws Exception {
        UserDataActvity activity = Robolectric.buildActivity(UserDataActvity.class).setup().get();
        // The account shows as +86, a space, then the phone number.
        assertEquals("+86 13800000001", ((TextView) activity.findViewById(R.id.tv_user_account)).getText().toString());
        assertEquals("张工", ((TextView) activity.findViewById(R.id.tv_user_nick)).getText().toString());
        // pick chooses the album item and returns the intent started for result, which carries
        // request code PictureConfig.CHOOSE_REQUEST.
        ShadowActivity.IntentForResult picker = UserInfoActivityTest.pick(activity, "从相册选择");
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        // heard fills asynchronously, so waiting on it keeps the avatar check from racing the
        // upload.
        List<String> heard = UserInfoActivityTest.heard(activity);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, UserInfoActivityTest.picked("png"));
        await(() -> !heard.isEmpty());
        // The uploaded avatar URL is the Qiniu base, the phone number and a plus sign, followed by
        // a part the test doesn't check.
        assertTrue(IoTCloud.get().currentUser().optString("avatarUrl").startsWith(files + "13800000001+"));

        // With the Qiniu server stopped, the same pick fails to upload and the screen shows 设置失败.
        QiniuServer.stop();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, UserInfoActivityTest.picked("png"));
        await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userNameEditRefusesAnEmptyNameAndSavesANewOne() {
        UserNameEditActivity activity = Robolectric.buildActivity(UserNameEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_usernick)).setText(" ");
        // A name of one space is refused with 请填写昵称, so blank names are rejected as well as empty
        // ones.
        activity.findViewById(R.id.bt_set).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_usernick)).setText("王工");
        // A valid name is saved as the cloud user's nickName and the screen finishes; the wait
        // covers the asynchronous save.
        activity.findViewById(R.id.bt_set).performClick();
        await(activity::isFinishing);
        assertEquals("王工", IoTCloud.get().currentUser().optString("nickName"));
    }
}
