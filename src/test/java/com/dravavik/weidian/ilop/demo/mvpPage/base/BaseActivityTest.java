/*
 * Checks, through the profile screen, when the sign-in-again prompt may appear after the cloud
 * invalidates the token. A destroyed screen shows nothing. A share prompt that was already
 * answered does not block the later sign-in prompt. A sign-out begun from the prompt but finishing
 * after the screen is destroyed starts no activity. Each test idles the main looper so that posted
 * work runs before it checks the newest dialog.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MessageCenterActivityTest.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui.UserDataActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import iotcloud.IoTCloud;

/** The mvp screens' base, through the profile screen: the prompts when the account is signed in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void signIn() {
        TestSupport.freshCloudSignedIn();
    }

    /**
     * Returns null while no dialog has been shown, so await can poll it before the prompt exists.
     */
    private static View button(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void aClosedScreenNoLongerAsksToSignInAgain() {
        // The screen is destroyed before the token is invalidated, so no prompt may come.
        Robolectric.buildActivity(UserDataActvity.class).setup().destroy();
        IoTCloud.get().invalidateToken();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSharePromptAnsweredBeforeLeavesRoomForTheSignInPrompt() throws Exception {
        UserDataActvity screen = Robolectric.buildActivity(UserDataActvity.class).setup().get();
        IoTCloud.get().offerShare("u1002", "iot-k1-0002");
        // The broadcast brings up the share prompt, whose refuse button is clicked next.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("Notification_ali_fx1"));
        await(() -> button("拒绝") != null);
        button("拒绝").performClick();
        await(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));

        IoTCloud.get().invalidateToken();
        ShadowLooper.idleMainLooper();
        assertNotNull(button("重新登录"));
    }

    @Test
    public void aSignOutEndingAfterTheScreenClosedOpensNothing() {
        ActivityController<UserDataActvity> screen = Robolectric.buildActivity(UserDataActvity.class).setup();
        IoTCloud.get().invalidateToken();
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        button("重新登录").performClick();
        // up to the sign-out's loading: the sign-out has started, its answer is still to come
        while (ShadowDialog.getLatestDialog() == ask) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroying the screen here leaves the sign-out's answer to arrive after it is gone;
        // idling then lets that answer run.
        screen.destroy();
        ShadowLooper.idleMainLooper();
        // The late answer must start no activity.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
