/*
 * Robolectric tests of the app from its launcher through the main screen, run on DetailsKit's
 * fresh cloud and maker server. Screens are built through start(), which keeps every controller so
 * the @After step can pause, stop and destroy them once the test ends. launch() signs out, builds
 * the launcher, waits for sign-in and feeds the intent the launcher started into MainActivity.
 * Most tests begin there and then drive the drawer, tabs, device list, dialogs and notifications,
 * waiting on asynchronous cloud replies before asserting.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainAFragmentTest;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import iotcloud.IoTCloud;

/** The start: launcher and sign-in, the main screen with its drawer and tabs, updates and notifications. */
public class MainActivityTest extends DetailsKit {

    /**
     * Each controller built through start(), in order. After launch() the last one is the main
     * screen, which the update test pauses and resumes.
     */
    private final java.util.List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Every screen opened during the test is taken through pause, stop and destroy, so none
        // stays alive after the test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Launches the app from its launcher: signed out, it signs in and goes on to the main screen. */
    private MainActivity launch() {
        // Signing out first makes the launcher go through sign-in rather than find an existing
        // session.
        IoTCloud.get().signOut();
        StartActivity launcher = start(StartActivity.class, null);
        await(LoginBusiness::isLogin);
        // The launcher must finish once it has started the next screen. Its recorded intent, not a
        // new one, opens MainActivity, so any extras it set carry over.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        return start(MainActivity.class, next);
    }

    private static RecyclerView devices(MainActivity main) {
        return main.findViewById(R.id.rv_devices);
    }

    private static View button(Dialog dialog, String label) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // contentEquals compares against the CharSequence itself, so a styled label still
            // matches its plain text.
            if (label.contentEquals(view.getText())) {
                return view;
            }
        }
        // A missing button fails the test with a message naming the label.
        throw new AssertionError("no " + label);
    }

    private static String intended(MainActivity main) {
        // Each call consumes the next started intent, so successive calls return the screens in
        // the order they were started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchSignsInAndShowsTheAccountItsAvatarAndDevices() {
        MainActivity main = launch();
        assertEquals("张工", text(main.findViewById(R.id.navigation_view).findViewById(R.id.tv_name)));
        assertTrue(((ImageView) main.findViewById(R.id.profile_image)).getDrawable() != null);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mydevice_viewpaper)).getCurrentItem());
        // The account's three bound devices load asynchronously, so the test waits for the adapter
        // to exist and hold all of them.
        await(() -> devices(main).getAdapter() != null && devices(main).getAdapter().getItemCount() == 3);
        assertTrue(MainAFragmentTest.row(devices(main), "客厅总闸") != null);
    }

    /** A tap at the view's centre on the screen: the view on top there gets it. */
    private static void tap(MainActivity main, View view) {
        // The view's position in the window plus half its size gives its centre. finger()
        // dispatches through the decor view, so a view lying over that point would take the tap
        // instead.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        finger(main, at[0] + view.getWidth() / 2f, y, y);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fiveDevicesShowAsRowsOrTilesAndTheLastSwitchIsClearOfTheQuickButton() throws Exception {
        // Two more bindings owned by u1001 bring the account to five devices before launch loads
        // the list.
        JSONArray bindings = IoTCloud.get().state().getJSONArray("bindings");
        for (String iotId : new String[]{"iot-k1-0002", "iot-k1-0003"}) {
            bindings.put(new JSONObject().put("identityId", "u1001").put("iotId", iotId).put("owned", 1));
        }
        MainActivity main = launch();
        RecyclerView list = devices(main);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        ShadowLooper.idleMainLooper();
        // With five devices tv_chat is visible. The list is then scrolled to its end so the last
        // row sits where that button could cover it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_chat).getVisibility());
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        // Tapping the last row's switch by screen position must reach the row, not the quick
        // button: the device's bs property turns to 1 and the chat panel stays hidden.
        tap(main, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_kaiguan));
        await(() -> props("iot-k1-0003").optInt("bs") == 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_chat_panel).getVisibility());

        TextView mode = main.findViewById(R.id.tv_scenario_list);
        // The mode button toggles between tile and row layouts, and its label changes with each
        // click.
        click(mode);
        assertEquals("场景显示", text(mode));
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        // In tile mode the first two items share a row, side by side.
        assertEquals("two tiles to a row", first.getTop(), second.getTop());
        assertTrue(first.getRight() <= second.getLeft());
        assertEquals("客厅总闸", MainAFragmentTest.text(first, R.id.tv_name));
        click(first.findViewById(R.id.tv_kaiguan));
        // A tile's switch still works: it sets the first device's breaker property to 0.
        await(() -> props("iot-i9z-0001").optInt("CircuitBreakerReclosingState") == 0);

        click(mode);
        assertEquals("列表显示", text(mode));
        ShadowLooper.idleMainLooper();
        // Back in row mode, the second item starts below the first again.
        assertTrue("one row a line again", list.findViewHolderForAdapterPosition(1).itemView.getTop() > list.findViewHolderForAdapterPosition(0).itemView.getTop());
    }

    @Test
    public void aFailedSignInSaysSo() throws Exception {
        IoTCloud.get().signOut();
        // An account the cloud does not know makes sign-in fail. The launcher shows the failure
        // text and stays open.
        IoTCloud.get().state().put("account", "nobody");
        StartActivity launcher = start(StartActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertTrue(text(launcher.findViewById(R.id.tv_status)).startsWith("登录失败"));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void eachTabShowsItsPageAndColoursItsIconAndLabel() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.mydevice_viewpaper);
        // The five arrays are indexed together by page number. Page 2 is the tab with ids ending
        // in 5, so tab order in the layout differs from page order.
        int[] tabs = {R.id.rl_1, R.id.rl_2, R.id.rl_5, R.id.rl_3, R.id.rl_4};
        int[] icons = {R.id.iv_1, R.id.iv_2, R.id.iv_5, R.id.iv_3, R.id.iv_4};
        int[] labels = {R.id.tv_1, R.id.tv_2, R.id.tv_5, R.id.tv_3, R.id.tv_4};
        int[] selected = {R.drawable.ic_device_1, R.drawable.ic_timing_1, R.drawable.ic_scene_1, R.drawable.ic_log_1, R.drawable.ic_me_1};
        int primary = main.getResources().getColor(R.color.colorPrimary);
        // Pages are visited out of order, so each click must move the pager and recolour the tabs
        // itself rather than rely on the previous tab's state.
        for (int page : new int[]{4, 1, 2, 3, 0}) {
            click(main.findViewById(tabs[page]));
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < tabs.length; i++) {
                ImageView icon = main.findViewById(icons[i]);
                // Only the current tab shows its selected drawable and the primary label colour;
                // every other tab must show neither.
                boolean on = shadowOf(icon.getDrawable()).getCreatedFromResId() == selected[i];
                assertEquals("tab " + i + " on page " + page, i == page, on);
                assertEquals(i == page, ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == primary);
            }
        }
    }

    @Test
    public void theDrawerOpensItsScreensAndSignsOut() {
        MainActivity main = launch();
        click(main.findViewById(R.id.rl_edit_data));
        assertEquals(UserInfoActivity.class.getName(), intended(main));
        click(main.findViewById(R.id.ll_messages));
        assertEquals(MessageCenterActivity.class.getName(), intended(main));
        click(main.findViewById(R.id.ll_feedback));
        assertEquals(FeedbackActivity.class.getName(), intended(main));
        click(main.findViewById(R.id.ll_faq));
        assertEquals(FAQActivity.class.getName(), intended(main));
        click(main.findViewById(R.id.ll_instructions));
        assertEquals(AppActivity.class.getName(), intended(main));
        click(main.findViewById(R.id.ll_version));
        // The version item shows the installed version name in tv_version.
        assertEquals("v1.0", text(main.findViewById(R.id.tv_version)));

        click(main.findViewById(R.id.tv_logout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("是否退出登录"));
        // Confirming the exit dialog signs out, finishes the main screen and starts the launcher
        // again.
        click(button(ask, "退出"));
        await(() -> !LoginBusiness.isLogin() && main.isFinishing());
        assertEquals(StartActivity.class.getName(), intended(main));
    }

    @Test
    public void aNewerVersionShowsTheTipAndTheDialogOnceAndUpdateOpensTheStore() {
        MainActivity main = launch();
        View tip = main.findViewById(R.id.ll_version_tip);
        // The maker server reports a newer version, so the tip becomes visible and an update
        // dialog appears. Its positive button opens the store's details page for the app's
        // package.
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("(新版本:v1.1)", text(main.findViewById(R.id.tv_app_new_version)));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("更新提示"));
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("details?id=com.dravavik.weidian"));

        // the next check on resume shows the tip again, but no second dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Resuming repeats the version check. The shown-dialog count must not grow, so the dialog
        // appears only once per session of this screen.
        opened.get(opened.size() - 1).pause().resume();
        later(1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // no newer version hides the tip
        int[] set = {-1};
        // Version 1 is written to the server, equal to the installed one, so the next resume's
        // check hides the tip. set starts at -1 so the wait ends only when the callback reports
        // code 0.
        new SMSPushUtile().setAppVersion(main, "微电", "{\"versionId\":1,\"versionStr\":\"v1.0\",\"message\":\"\"}", (back, code) -> set[0] = code);
        await(() -> set[0] == 0);
        opened.get(opened.size() - 1).pause().resume();
        await(() -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void anInvalidTokenAsksToSignInAgainAndSignsOut() {
        MainActivity main = launch();
        // Invalidating the token on the cloud raises the re-login dialog. Its button signs out,
        // finishes the main screen and starts the launcher.
        IoTCloud.get().invalidateToken();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText().contains("你的账号在其它设备上登录了"));
        click(button(ShadowDialog.getLatestDialog(), "重新登录"));
        await(main::isFinishing);
        assertFalse(LoginBusiness.isLogin());
        assertEquals(StartActivity.class.getName(), intended(main));
    }

    @Test
    public void aPropertyChangedOnTheCloudReachesTheRowAndTheOpenDetails() {
        MainActivity main = launch();
        // Both the row and its switch text load asynchronously, so the wait checks that the row
        // exists before reading it.
        await(() -> MainAFragmentTest.row(devices(main), "客厅总闸") != null
                && "开".equals(MainAFragmentTest.text(MainAFragmentTest.row(devices(main), "客厅总闸"), R.id.tv_kaiguan)));
        MainAFragmentTest.row(devices(main), "客厅总闸").performClick();
        // The details screen is built from the row click's intent through start(), so it is torn
        // down with the other screens.
        DeviceDetailsActivity details = start(DeviceDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        await(() -> "合闸".equals(text(details.findViewById(R.id.tv_kaiguan))));

        // One cloud property change must reach both the open details screen and the list row,
        // without the test calling relay().
        QueryUitls.setProperties("iot-i9z-0001", Collections.singletonMap("CircuitBreakerReclosingState", 0));
        await(() -> "分闸".equals(text(details.findViewById(R.id.tv_kaiguan)))
                && "关".equals(MainAFragmentTest.text(MainAFragmentTest.row(devices(main), "客厅总闸"), R.id.tv_kaiguan)));
    }

    @Test
    public void openingAnAlarmLandsOnTheLogTabAtThatDeviceAndAShareOfferAsks() throws Exception {
        MainActivity main = launch();
        // The alarm posts a system notification. Sending its content intent must switch the main
        // screen to page 3 and show that device's name.
        IoTCloud.get().alarm("iot-sx-0001", "过流保护", "电流 90A，已分闸");
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification alarm = shadowOf(notifications).getAllNotifications().get(0);
        alarm.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.mydevice_viewpaper)).getCurrentItem());
        await(() -> "三相配电".equals(text(main.findViewById(R.id.tv_addr))));

        ViewPager pager = main.findViewById(R.id.mydevice_viewpaper);
        // The current adapter is kept so the test can show that accepting the share reloads the
        // pages with a new one.
        Object pages = pager.getAdapter();
        // A share offer from another user raises an accept dialog; accepting binds the device to
        // this account and shows a toast.
        IoTCloud.get().offerShare("u1002", "iot-k1-0002");
        await(() -> dialogText().contains("李工向您共享设备(WD-K1-0002)"));
        click(button(ShadowDialog.getLatestDialog(), "接受"));
        await(() -> "已接受".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(IoTCloud.get().binding("iot-k1-0002") != null);
        // device_refresh reloads the main screen's pages
        assertTrue(pages != pager.getAdapter());
    }

    @Test
    public void backAsksOnceThenGoesToTheBackground() {
        MainActivity main = launch();
        // The first back press only shows a toast. The second moves the task to the back instead
        // of finishing the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
