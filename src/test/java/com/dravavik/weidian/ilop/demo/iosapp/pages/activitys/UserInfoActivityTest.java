/*
 * Robolectric tests of the user profile screen: the account and nick name it shows, and the avatar
 * flow from the portrait row's pop-up to the picture picker or the camera. Each test starts with a
 * signed-in test cloud and two local HTTP servers, a file store and the maker's server, whose
 * addresses reach the app through system properties and are stopped and cleared afterwards. A
 * picked image is fed back as a picker result, and the tests check the stored bytes, the avatar
 * URL on the cloud's user and the "re_user" broadcast that follows.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import iotcloud.IoTCloud;
import makerserver.MakerServer;
import qiniuserver.QiniuServer;

/** The profile opened from the main screen's drawer: phone, nick name, a new avatar from the picker. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Base URL of the file server, ending in a slash; uploaded avatar URLs are expected to start
     * with it.
     */
    private String files;

    @Before
    public void start() throws Exception {
        TestSupport.freshCloudSignedIn();
        // Port 0 lets the server take a free port, which start returns.
        files = "http://127.0.0.1:" + QiniuServer.start(0) + "/";
        System.setProperty("qiniu.server", files);
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
    }

    @After
    public void stop() {
        QiniuServer.stop();
        MakerServer.stop();
        System.clearProperty("qiniu.server");
        System.clearProperty("maker.server");
    }

    /**
     * Taps the portrait row and the pop-up's item; returns the picker started for the result.
     * PictureSelector drops a pick within 800 ms (real time) of the last one, so its guard is reset.
     */
    static ShadowActivity.IntentForResult pick(Activity activity, String item) throws Exception {
        // Resetting the static last-click time through reflection keeps the picker's double-click
        // guard from dropping this open when picks follow each other quickly.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(R.id.ll_edit_user_portrait).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // The pop-up's item is found by its text.
        MessageCenterActivityTest.find(pop.getWindow().getDecorView(), item).performClick();
        // Runs the work the tap posted, so the started activity is recorded before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The "re_user" broadcasts sent from now on. */
    static List<String> heard(Context context) {
        // The receiver appends each action, so the list stays empty until the screen's broadcast
        // is delivered.
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("re_user"));
        return heard;
    }

    static Intent picked(String content) throws Exception {
        // The picker's result points at a compressed path, so the content goes into a temp file
        // whose path is set there; putIntentResult wraps the one-item list as the picker would.
        File image = File.createTempFile("avatar", ".jpg");
        Files.write(image.toPath(), content.getBytes());
        LocalMedia media = new LocalMedia();
        media.setCompressPath(image.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
    }

    @Test
    public void showsTheProfileAndUploadsAPickedAvatar() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("+86 13800000001", ((TextView) activity.findViewById(R.id.tv_user_account)).getText().toString());
        assertEquals("张工", ((TextView) activity.findViewById(R.id.tv_user_nick)).getText().toString());
        List<String> heard = heard(activity);

        ShadowActivity.IntentForResult picker = pick(activity, "从相册选择");
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);

        // RESULT_OK with the picked image makes the screen upload it; the broadcast marks the end
        // of the save.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked("jpeg bytes"));
        await(() -> !heard.isEmpty());
        String avatar = IoTCloud.get().currentUser().getString("avatarUrl");
        // The object key starts with the account's phone and a plus sign, and reading the URL back
        // returns the same bytes.
        assertTrue(avatar, avatar.startsWith(files + "13800000001+"));
        assertEquals("jpeg bytes", new String(new URL(avatar).openStream().readAllBytes()));
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheAvatar() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = pick(activity, "从相册选择");
        // With the file server stopped the upload fails: a failure toast shows and the cloud
        // user's avatar stays empty.
        QiniuServer.stop();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked("jpeg bytes"));
        await(() -> "头像设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", IoTCloud.get().currentUser().getString("avatarUrl"));
    }

    @Test
    public void theCameraOpensOnlyWithItsPermission() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = pick(activity, "拍照");
        // Without the permission, the first thing started for a result is the system permission
        // request, for the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.getAction());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, requested[0]);

        // Granting it and passing 0 (PERMISSION_GRANTED) makes the screen start the picker's
        // camera activity with the gallery's request code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, requested, new int[]{0});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(PictureConfig.CHOOSE_REQUEST, camera.requestCode);
    }

    @Test
    public void neverAskAgainOpensTheAppsSettings() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        pick(activity, "拍照");
        // A denial leads to a dialog whose positive button opens this app's page in the system
        // settings.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
