/*
 * Robolectric tests of the device details screen and the users and push-switch screens it opens,
 * run on DetailsKit's fresh signed-in cloud and maker server. Each screen receives the
 * DeviceInfoBean taken from the account's device list, so it matches what the main list passes.
 * Property and status changes made on the cloud only reach the screen once relay() re-sends the
 * captured pushes as local broadcasts. Other checks wait until the asynchronous loads have filled
 * the views.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.slideDetails.VerViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import iotcloud.IoTCloud;

public class DeviceDetailsActivityTest extends DetailsKit {

    /**
     * The device is looked up through the account list on each call, so the bean carries the
     * cloud's current fields.
     */
    private DeviceDetailsActivity details(String iotId) {
        return open(DeviceDetailsActivity.class, new Intent().putExtra("DeviceInfoBean", device(iotId)));
    }

    @Test
    public void pageOneShowsTheParametersAndStateAndFollowsPushes() throws Exception {
        DeviceDetailsActivity a = details("iot-i9z-0001");
        assertEquals("客厅总闸", text(a.findViewById(R.id.title)));
        LinearLayout paras = a.findViewById(R.id.ll_paras);
        // The parameter rows are added once the device's values load. This device shows five, and
        // row 0 holds the voltage.
        TestSupport.await(() -> paras.getChildCount() == 5);
        assertEquals("电压：221 V", text(paras.getChildAt(0)));
        assertEquals("合闸", text(a.findViewById(R.id.tv_kaiguan)));

        // Changing two properties on the cloud produces pushes. relay(1) waits for at least one,
        // broadcasts all captured so far and idles the looper before the views are read.
        QueryUitls.setProperties("iot-i9z-0001", Map.of("LineVoltage", 230, "CircuitBreakerReclosingState", 0));
        relay(1);
        assertEquals("电压：230 V", text(paras.getChildAt(0)));
        assertEquals("分闸", text(a.findViewById(R.id.tv_kaiguan)));
        // A status change is relayed the same way; the test expects status 3 to show as offline in
        // tv_statue.
        IoTCloud.get().setDeviceStatus("iot-i9z-0001", 3);
        relay(1);
        assertEquals("离线", text(a.findViewById(R.id.tv_statue)));
    }

    @Test
    public void otherSettingsWaitsForTheValuesOpensWithThemAndTakesTheirResult() {
        DeviceInfoBean i9z = device("iot-i9z-0001");
        // Signed out, the screen cannot load the device's values, so tapping the settings button
        // only shows the loading toast and starts nothing.
        IoTCloud.get().signOut();
        click(open(DeviceDetailsActivity.class, new Intent().putExtra("DeviceInfoBean", i9z)).findViewById(R.id.drawableRight));
        assertToast("数据加载中");

        IoTCloud.get().signIn();
        DeviceDetailsActivity a = details("iot-i9z-0001");
        TestSupport.await(() -> ((LinearLayout) a.findViewById(R.id.ll_paras)).getChildCount() == 5);
        click(a.findViewById(R.id.drawableRight));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OtherSettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The settings screen is started for a result and receives the protection switches as a
        // 20-character string of 0s and 1s.
        assertEquals("10110110110111100000", next.intent.getStringExtra("warning_protect_switch"));

        // A result with request code 1000 replaces the stored switch string, and the next click
        // passes the new string on.
        shadowOf(a).receiveResult(next.intent, 1000, new Intent().putExtra("warning_protect_switch", "00000000000000000000"));
        click(a.findViewById(R.id.drawableRight));
        assertEquals("00000000000000000000", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("warning_protect_switch"));
    }

    @Test
    public void otherSettingsOfSxDevicesCarryErrpAndSharedUsersNeedTheRight() {
        DeviceDetailsActivity sx = details("iot-sx-0001");
        TestSupport.await(() -> ((LinearLayout) sx.findViewById(R.id.ll_paras)).getChildCount() == 6);
        click(sx.findViewById(R.id.drawableRight));
        Intent next = shadowOf(sx).getNextStartedActivityForResult().intent;
        assertEquals(OtherSettingSXActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, next.getLongExtra("errpEnabled", -1));

        DeviceDetailsActivity shared = details("iot-k1-0001");
        // For this shared device the screen clears canOpenSettings once the permission check
        // returns. The test waits on that field, because a click made earlier would not yet be
        // refused.
        TestSupport.await(() -> !shared.canOpenSettings);
        click(shared.findViewById(R.id.drawableRight));
        assertToast("未被分配设置权限，可联系管理员处理");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageTwoIsReachedByASwipeFromPageOnesEmptyPartAndShowsTotalsUsersAndPushSwitches() {
        DeviceDetailsActivity a = details("iot-i9z-0001");
        VerViewPager pager = a.findViewById(R.id.ver_view_pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // A point 20 px above the pager's bottom edge is used as page one's empty part. Dragging
        // 300 px upward from there must move the vertical pager to item 1.
        float bottom = at[1] + pager.getHeight() - 20;
        finger(a, pager.getWidth() / 2f, bottom, bottom - 300);
        assertEquals(1, pager.getCurrentItem());
        TextView year = a.findViewById(R.id.panel_year).findViewById(R.id.totle_2020_1);
        // The totals arrive from the cloud after the swipe. The test waits for one, then reads the
        // others, each shown with two decimals and kW·h.
        TestSupport.await(() -> "1632.25 kW·h".equals(year.getText().toString()));
        assertEquals("1820.50 kW·h", text(a.findViewById(R.id.panel_year).findViewById(R.id.totle_2019_1)));
        assertEquals("142.80 kW·h", text(a.findViewById(R.id.panel_month).findViewById(R.id.totle_2019_1)));

        click(a.findViewById(R.id.tv_users));
        assertEquals(DeviceUsersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a.findViewById(R.id.tv_push));
        assertEquals(PushSwitchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedDetailsAndUsersScreensHearNoMoreBroadcasts() {
        Intent intent = new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001"));
        // destroy() follows setup() so both screens are closed before the broadcast; neither may
        // react to it by finishing.
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().destroy().get();
        DeviceUsersActivity users = Robolectric.buildActivity(DeviceUsersActivity.class, intent).setup().destroy().get();
        LocalBroadcastManager.getInstance(details).sendBroadcast(new Intent("Notification_ali"));
        ShadowLooper.idleMainLooper();
        assertFalse(details.isFinishing());
        assertFalse(users.isFinishing());
    }

    @Test
    public void deviceUsersListsTheBoundUsersAndRefreshesOnPull() throws Exception {
        DeviceUsersActivity a = open(DeviceUsersActivity.class, new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001")));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("张工（管理员）", text(list.getChildAt(0)));

        // A binding for a second user is added straight into the cloud state and a pull to refresh
        // is triggered. The list must then show two rows, and the refresh indicator must have
        // stopped.
        IoTCloud.get().list("bindings").put(new JSONObject().put("identityId", "u1002").put("iotId", "iot-i9z-0001").put("owned", 0));
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        TestSupport.await(() -> list.getChildCount() == 2);
        assertEquals("李工（分享用户）", text(list.getChildAt(1)));
        assertFalse(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void pushSwitchesToggleOneOrAllNoticesAndTheLabelFollowsTheMajority() throws Exception {
        PushSwitchActivity a = open(PushSwitchActivity.class, new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001")));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        TextView all = a.findViewById(R.id.drawableRight);
        // One row is shown per notice event; the all button's label reflects how many notices are
        // on.
        TestSupport.await(() -> list.getChildCount() == 5);
        assertEquals("过流保护", text(list.getChildAt(0).findViewById(R.id.tv_name)));
        assertEquals("一键关", all.getText().toString());

        // Switching row 3 turns off notice e2 on the cloud and flips the all button's label.
        click(list.getChildAt(3).findViewById(R.id.switch_button));
        TestSupport.await(() -> "一键开".equals(all.getText().toString()));
        assertFalse(IoTCloud.find(IoTCloud.get().list("notices"), "eventId", "e2").getBoolean("noticeEnabled"));

        // The all button then turns every notice on, which the loop checks for e1 to e5.
        click(all);
        TestSupport.await(() -> "一键关".equals(all.getText().toString()));
        for (String event : new String[]{"e1", "e2", "e3", "e4", "e5"}) {
            assertTrue(IoTCloud.find(IoTCloud.get().list("notices"), "eventId", event).getBoolean("noticeEnabled"));
        }

        // Signed out, the bulk change fails. awaitToast lets the looper's clock run so the failure
        // toast can appear.
        IoTCloud.get().signOut();
        click(all);
        awaitToast("一键失败，请重试");
    }
}
