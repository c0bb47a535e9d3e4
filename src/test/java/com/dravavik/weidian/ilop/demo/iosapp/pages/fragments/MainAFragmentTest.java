/*
 * Robolectric tests of the devices tab, hosted in a bare activity, and of the search and one-key
 * switch screens it leads to. Each test starts from a fresh signed-in test cloud, a local maker's
 * server and a list that captures the cloud's downstream messages; open() adds the fragment,
 * registers the scan plugin and waits until the rows show their properties and permissions. Rows
 * are read through row(), which binds each adapter position into a new holder, so checks do not
 * depend on which rows are laid out. Captured pushes reach the app through relay() in the order
 * they arrived, and tests then check the rows, toasts and device properties.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.component.scan.ScanManager;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.AKeyActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DeviceDetailsActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.page.device.bind.BindAndUseActivity;
import com.dravavik.weidian.ilop.demo.page.device.scan.AddDeviceScanPlugin;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import iotcloud.BindApi;
import iotcloud.IoTCloud;
import makerserver.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class MainAFragmentTest {

    /** Hosts the devices tab as MainActivity does: the scan button asks it to open the scan page. */
    public static class Host extends AppCompatActivity implements MainAFragment.B {
        /**
         * Set by open() before the fragment is committed, so back() can reach it.
         */
        MainAFragment fragment;

        @Override
        public void back(String fragmentName, int type) {
            // Only type 1 is handled: it hands the fragment request code 3 with result code 1 and
            // an empty intent.
            if (type == 1) {
                fragment.onActivityResult(3, 1, new Intent());
            }
        }
    }

    /** The cloud's downstream messages, as [topic, data]. */
    public static List<String[]> pushes;

    /**
     * Kept so tearDown can destroy the host; it stays null in tests that never call open().
     */
    private ActivityController<Host> controller;
    private Host host;
    private MainAFragment fragment;

    /** Fresh cloud and maker's server; the cloud's pushes are collected in pushes. */
    public static void startServers() throws Exception {
        TestSupport.freshCloudSignedIn();
        // Port 0 takes a free port; the app reads the maker's server address from this property.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        pushes = TestSupport.capturePushes();
    }

    @Before
    public void setUp() throws Exception {
        startServers();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        MakerServer.stop();
        System.clearProperty("maker.server");
        // Unregistering lets the next test register the plugin against its own host.
        ScanManager.getInstance().unRegisterPlugin("AddDeviceScanPlugin");
    }

    /** A row of the list as its adapter binds it, found by the shown name; null when not shown. */
    public static View row(RecyclerView list, String name) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list with no adapter yet yields null.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder per position binds the row even when it is off screen; the returned
            // view is not attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The first row whose name matches wins, so a duplicate name would hide later rows.
            if (name.equals(text(holder.itemView, R.id.tv_name))) {
                return holder.itemView;
            }
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.rv_devices);
    }

    private String cell(String name, int id) {
        View row = row(list(), name);
        // Null when no row has the name, which lets awaits poll for a row to appear.
        return row == null ? null : text(row, id);
    }

    /** Opens the tab and waits until the rows show their properties and permissions. */
    private void open() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        fragment = new MainAFragment();
        host.fragment = fragment;
        // commitNow creates the fragment's view at once, before the plugin is registered and the
        // wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ScanManager.getInstance().registerPlugin("AddDeviceScanPlugin", new AddDeviceScanPlugin(host));
        // The two cells come from different loads: the first row's signal from device properties,
        // the K1 row's permission from the maker's server.
        await(() -> "信号 80".equals(cell("客厅总闸", R.id.tv_signal)) && "仅控制".equals(cell("WD-K1-0001", R.id.tv_ppp)));
    }

    private static int intProperty(String iotId, String name) throws Exception {
        return IoTCloud.get().device(iotId).getJSONObject("properties").getInt(name);
    }

    /** Hands the cloud's next push to the app as a local broadcast, as the app's relay does. */
    private void relay(int index) {
        // The index counts from 0 over the whole test, so relay(1) waits for a second push.
        await(() -> pushes.size() > index);
        // The push's topic becomes the action and its data the "value" extra.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(pushes.get(index)[0]).putExtra("value", pushes.get(index)[1]));
    }

    private void scan(String text) {
        // The scan manager gets the text first; the tab's scan icon then starts the scan that is
        // expected to deliver it.
        ScanManager.getInstance().scan(text);
        fragment.getView().findViewById(R.id.drawableRight).performClick();
    }

    @Test
    public void listShowsEachDeviceWithItsStateAndReloads() throws Exception {
        open();
        // The fresh cloud binds three devices, so three rows.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("在线", cell("客厅总闸", R.id.tv_status));
        assertEquals("信号 80", cell("客厅总闸", R.id.tv_signal));
        assertEquals("正常", cell("客厅总闸", R.id.tv_fault));
        assertEquals("信号 75", cell("三相配电", R.id.tv_signal));
        assertEquals("离线", cell("WD-K1-0001", R.id.tv_status));
        // Tapping a row starts the details page with that device's bean.
        row(list(), "客厅总闸").performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("iot-i9z-0001", details.<DeviceInfoBean>getParcelableExtra("DeviceInfoBean").getIotId());

        // A rename in the cloud shows only after pull-to-refresh reloads the list.
        IoTCloud.get().device("iot-sx-0001").put("nickName", "动力柜");
        ((SmartRefreshLayout) fragment.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        await(() -> cell("动力柜", R.id.tv_name) != null);

        // With no bindings the refresh button empties the list, which hides it and shows the empty
        // view.
        IoTCloud.get().state().put("bindings", new JSONArray());
        fragment.getView().findViewById(R.id.bt_refresh).performClick();
        await(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_nothing).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void pushedPropertiesAndStatusUpdateTheRow() throws Exception {
        open();
        // The first push carries RunningState 1, which the row shows as a fault; the second, a
        // status of 3, shows the row offline.
        QueryUitls.setProperties("iot-i9z-0001", Collections.singletonMap("RunningState", 1));
        relay(0);
        await(() -> "故障".equals(cell("客厅总闸", R.id.tv_fault)));
        IoTCloud.get().setDeviceStatus("iot-sx-0001", 3);
        relay(1);
        await(() -> "离线".equals(cell("三相配电", R.id.tv_status)));
    }

    @Test
    public void theRowSwitchesTheBreakerUnlessItIsLockedLocally() throws Exception {
        // state 2 makes the three-phase row show as locked locally; tapping its switch then only
        // toasts, and bs stays 1.
        IoTCloud.get().device("iot-sx-0001").getJSONObject("properties").put("state", 2);
        open();
        // This tap writes CircuitBreakerReclosingState 0 and the row shows off.
        row(list(), "客厅总闸").findViewById(R.id.tv_kaiguan).performClick();
        await(() -> "关".equals(cell("客厅总闸", R.id.tv_kaiguan)));
        assertEquals(0, intProperty("iot-i9z-0001", "CircuitBreakerReclosingState"));

        assertEquals("本地锁控", cell("三相配电", R.id.tv_fault));
        row(list(), "三相配电").findViewById(R.id.tv_kaiguan).performClick();
        assertEquals("本地锁控状态下无法操作", ShadowToast.getTextOfLatestToast());
        assertEquals(1, intProperty("iot-sx-0001", "bs"));
        // The K1 device is offline, so its switch is disabled.
        assertFalse("an offline device can't be switched", row(list(), "WD-K1-0001").findViewById(R.id.tv_kaiguan).isEnabled());
    }

    @Test
    public void sharedDevicesShowThePermissionFromTheMakersServer() throws Exception {
        open();
        // The device this account owns shows no permission text.
        assertEquals("", cell("客厅总闸", R.id.tv_ppp));
        // Stores permission "0" for the K1 device and this account on the maker's server; after a
        // refresh the row shows no permission.
        new SMSPushUtile().padd(host, "WD-K1-0001", "13800000001", "0");
        fragment.getView().findViewById(R.id.bt_refresh).performClick();
        await(() -> "无权限".equals(cell("WD-K1-0001", R.id.tv_ppp)));
    }

    @Test
    public void scanningAShareCodeBindsTheSharedDevice() throws Exception {
        open();
        // The scanned text is share key, device name and 2; a code made by another account binds
        // the device with owned 0, and its row shows set-only permission with the switch disabled.
        String qrKey = BindApi.shareCode("u1002", "iot-k1-0002");
        scan(qrKey + ",WD-K1-0002,2");
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, IoTCloud.get().binding("iot-k1-0002").getInt("owned"));
        await(() -> "仅设置".equals(cell("仓库", R.id.tv_ppp)));
        assertFalse("no control permission", row(list(), "仓库").findViewById(R.id.tv_kaiguan).isEnabled());
    }

    @Test
    public void aDeviceCodeOrAProvisioningResultBindsTheDevice() throws Exception {
        open();
        // A device code URL with pk and dn binds the device to this account (owned 1) and adds its
        // row.
        scan("https://qr.example/d?pk=a1Q0aBOL1Fn&dn=WD-K1-0003");
        await(() -> cell("WD-K1-0003", R.id.tv_name) != null);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, IoTCloud.get().binding("iot-k1-0003").getInt("owned"));

        // The binding just made is dropped from the cloud so the provisioning path can bind the
        // same device again.
        IoTCloud.get().state().getJSONArray("bindings").remove(IoTCloud.get().state().getJSONArray("bindings").length() - 1);
        // Request 1 with RESULT_OK and a product key, device name and token starts the bind page,
        // which finishes once the binding exists.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("productKey", "a1Q0aBOL1Fn")
                .putExtra("deviceName", "WD-K1-0003").putExtra("token", "tk-k1-0003"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BindAndUseActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BindAndUseActivity> bind = Robolectric.buildActivity(BindAndUseActivity.class, started).setup();
        await(() -> bind.get().isFinishing());
        assertNotNull(IoTCloud.get().binding("iot-k1-0003"));
        bind.destroy();
    }

    @Test
    public void badCodesAndRefusedBindingsAreReported() throws Exception {
        open();
        // Three scans, three toasts: text that is no code at all, a share code the cloud does not
        // know, and a device bound to another account.
        scan("扫到的不是二维码");
        await(() -> "二维码错误".equals(ShadowToast.getTextOfLatestToast()));
        scan("0a1b2c3d,WD-K1-0002");
        await(() -> "分享码不存在或已失效".equals(ShadowToast.getTextOfLatestToast()));
        scan("https://qr.example/d?pk=a1Q0aBOL1Fn&dn=WD-K1-0002");
        await(() -> "设备已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));

        // A stale token leaves the bind page open with its toast, binds nothing, and the tab keeps
        // its three rows.
        Intent wrongToken = new Intent(host, BindAndUseActivity.class).putExtra("productKey", "a1Q0aBOL1Fn")
                .putExtra("deviceName", "WD-K1-0003").putExtra("token", "stale");
        ActivityController<BindAndUseActivity> bind = Robolectric.buildActivity(BindAndUseActivity.class, wrongToken).setup();
        await(() -> "配网 token 无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.get().isFinishing());
        bind.destroy();
        assertNull(IoTCloud.get().binding("iot-k1-0003"));
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByNameNickPinyinAndStateAndItsRowsAct() throws Exception {
        open();
        fragment.getView().findViewById(R.id.tv_go_search).performClick();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        EditText input = search.get().findViewById(R.id.edit_search_input);
        RecyclerView found = search.get().findViewById(R.id.recycler_fuzzy_search_list);
        input.requestFocus();
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.layout_fuzzy_search).getVisibility());
        // Each query matches one device: by nick name, its pinyin initials, its full pinyin, part
        // of the device name, and a state word.
        String[][] cases = {{"客厅", "客厅总闸"}, {"ktzz", "客厅总闸"}, {"sanxiang", "三相配电"}, {"K1-0001", "WD-K1-0001"}, {"离线", "WD-K1-0001"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            await(() -> found.getAdapter().getItemCount() == 1 && row(found, c[1]) != null);
        }
        // "开" matches two devices; the switch in a search row writes bs 0 to the three-phase
        // device.
        input.setText("开");
        await(() -> found.getAdapter().getItemCount() == 2);
        row(found, "三相配电").findViewById(R.id.tv_kaiguan).performClick();
        await(() -> "关".equals(text(row(found, "三相配电"), R.id.tv_kaiguan)));
        assertEquals(0, intProperty("iot-sx-0001", "bs"));
        search.destroy();
    }

    @Test
    public void oneKeyBeforeTheListCameAsksForARefresh() {
        // While the lock is held the screen has no list yet, so tapping open can only show the
        // refresh toast.
        synchronized (IoTCloud.get()) { // the list's answer waits
            AKeyActivity akey = Robolectric.buildActivity(AKeyActivity.class).setup().get();
            akey.findViewById(R.id.tv_open).performClick();
        }
        assertEquals("数据错误,刷新后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyEndsWithItsOwnSelectionWhenARefreshBringsMoreDevices() throws Exception {
        // bs 0 leaves the three-phase device off, so open has a command to send.
        IoTCloud.get().device("iot-sx-0001").getJSONObject("properties").put("bs", 0);
        ActivityController<AKeyActivity> akey = Robolectric.buildActivity(AKeyActivity.class).setup();
        RecyclerView rows = akey.get().findViewById(R.id.rv_devices);
        await(() -> row(rows, "三相配电") != null);
        // A fourth binding added after the screen loaded; listByAccount fetches the list that
        // includes it.
        IoTCloud.get().list("bindings").put(new JSONObject().put("identityId", "u1001").put("iotId", "iot-k1-0003").put("owned", 1));
        List<List<DeviceInfoBean>> more = new ArrayList<>();
        new MainAFModel().listByAccount((back, code) -> more.add(back));
        await(() -> !more.isEmpty());

        // Select-all covers the rows shown before the refresh; the refresh handed in while
        // commands go out must not lose that selection, and the three-phase device still ends at
        // bs 1.
        akey.get().findViewById(R.id.cb_all).performClick();
        akey.get().findViewById(R.id.tv_open).performClick();
        akey.get().updataDevices(more.get(0)); // a refresh answers while the commands go out
        await(() -> IoTCloud.get().device("iot-sx-0001").optJSONObject("properties").optInt("bs") == 1);
        boolean[] answered = {false}; // an answer that comes after the last command's
        QueryUitls.getProperties("iot-sx-0001", (back, code) -> answered[0] = true);
        await(() -> answered[0]);
        akey.destroy();
    }

    @Test
    public void oneKeySwitchesTheSelectedDevicesThatDiffer() throws Exception {
        // The first device starts off, so a close command skips it.
        IoTCloud.get().device("iot-i9z-0001").getJSONObject("properties").put("CircuitBreakerReclosingState", 0);
        open();
        // These taps on the tab start the one-key screen with the three devices as faultInfos.
        host.findViewById(R.id.tv_chat).performClick();
        host.findViewById(R.id.tv_akey).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(3, started.getParcelableArrayListExtra("faultInfos").size());
        // The rename after the start shows only because the one-key screen loads the list again.
        IoTCloud.get().device("iot-sx-0001").put("nickName", "动力柜");
        ActivityController<AKeyActivity> akey = Robolectric.buildActivity(AKeyActivity.class, started).setup();
        RecyclerView rows = akey.get().findViewById(R.id.rv_devices);
        // the list is loaded again, with the devices' state
        await(() -> row(rows, "动力柜") != null && "开".equals(text(row(rows, "动力柜"), R.id.tv_kaiguan)));

        // Close with nothing selected only asks for a selection.
        akey.get().findViewById(R.id.tv_close).performClick();
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
        akey.get().findViewById(R.id.cb_all).performClick();
        akey.get().findViewById(R.id.tv_close).performClick();
        // devices go in list order: the one already off (first) gets no command
        await(() -> pushes.size() == 1);
        assertTrue(pushes.get(0)[1].contains("iot-sx-0001"));
        assertEquals(0, intProperty("iot-sx-0001", "bs"));
        // Relaying that single push turns the row off.
        relay(0);
        await(() -> "关".equals(text(row(rows, "动力柜"), R.id.tv_kaiguan)));

        // Tapping select-all again clears the selection; with only the three-phase row checked,
        // open sends one command and bs goes back to 1.
        akey.get().findViewById(R.id.cb_all).performClick();
        row(rows, "动力柜").findViewById(R.id.cb_select).performClick();
        akey.get().findViewById(R.id.tv_open).performClick();
        await(() -> pushes.size() == 2);
        assertTrue("only the selected device", pushes.get(1)[1].contains("iot-sx-0001"));
        assertEquals(1, intProperty("iot-sx-0001", "bs"));
        akey.destroy();
    }
}
