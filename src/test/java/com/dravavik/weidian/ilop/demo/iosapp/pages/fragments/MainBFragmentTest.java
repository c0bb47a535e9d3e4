/*
 * Drives MainBFragment, a list of the account's devices, inside a bare FragmentActivity under
 * Robolectric, against the IoTCloud state that TestSupport prepares before each test. Each test
 * adds the fragment with start and waits for the adapter to hold three rows. It then reads rows
 * through row, which forces a layout pass first. Device status and bindings are changed directly
 * in IoTCloud and then reloaded by a pull refresh or a tap on the empty view, so the assertions
 * see what the fragment fetched after the change.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainTimeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class MainBFragmentTest {

    private FragmentActivity activity;
    private View view;

    @Before
    public void setUp() {
        TestSupport.freshCloudSignedIn();
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is already non-null on the next
     * line; view must be set before any helper below is used.
     */
    private void start() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainBFragment fragment = new MainBFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    private RecyclerView rv() {
        return view.findViewById(R.id.rv);
    }

    /**
     * Robolectric has no window that lays the list out, so an exact 480 by 800 measure and layout
     * runs first; without it no holders are bound and findViewHolderForAdapterPosition returns
     * null.
     */
    private View row(int i) {
        RecyclerView rv = rv();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String statue(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_statue)).getText().toString();
    }

    @Test
    public void listsTheAccountsDevicesAndPullingRefreshesThem() throws Exception {
        start();
        await(() -> rv().getAdapter() != null && rv().getAdapter().getItemCount() == 3);
        assertEquals("客厅总闸", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("在线", statue(1));

        // The second row is expected to be this device; status 3 must show as 离线 once the refresh
        // below has fetched the list again.
        IoTCloud.get().setDeviceStatus("iot-sx-0001", 3);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // The row keeps its old status text until the reload has rebound it, so the assertion
        // waits for the refresh to end.
        await(() -> !refreshLayout.isRefreshing());
        assertEquals("离线", statue(1));
    }

    @Test
    public void aTapOpensTheTimersOfAnOnlineDeviceAndSaysWhyOtherwise() throws Exception {
        start();
        await(() -> rv().getAdapter() != null && rv().getAdapter().getItemCount() == 3);
        row(0).performClick();
        // Robolectric records the started intent instead of opening the screen, so its
        // DeviceInfoBean extra can be read directly.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("iot-i9z-0001", ((DeviceInfoBean) intent.getParcelableExtra("DeviceInfoBean")).getIotId());

        row(2).performClick();
        assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
        // Paired by index: status 0 should give the first toast and status 8 the second; each pass
        // refreshes before the tap so row 2 is bound with the new status.
        String[] toasts = {"设备未激活", "设备被禁用"};
        int[] statuses = {0, 8};
        for (int i = 0; i < 2; i++) {
            IoTCloud.get().setDeviceStatus("iot-k1-0001", statuses[i]);
            ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).autoRefresh();
            await(() -> !((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).isRefreshing());
            row(2).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anEmptyAccountShowsTheEmptyViewWhoseTapReloads() throws Exception {
        // The first binding is kept before the array is replaced, so it can be bound again after
        // the empty view has shown.
        JSONArray bindings = IoTCloud.get().state().getJSONArray("bindings");
        Object first = bindings.get(0);
        IoTCloud.get().state().put("bindings", new JSONArray());
        start();
        await(() -> view.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.refreshLayout).getVisibility());

        IoTCloud.get().state().put("bindings", new JSONArray().put(first));
        view.findViewById(R.id.rl_nothing).performClick();
        await(() -> view.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE);
        assertEquals(1, rv().getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.rl_nothing).getVisibility());
    }
}
