/*
 * Robolectric tests of the three-phase device's parameter groups and its fault-protection page.
 * group() opens the details page, taps one of its six rows and builds whichever activity that row
 * starts, then waits until every adapter item is a laid-out child so switchOf can index rows
 * directly. Protection switches map to bits of the errp property: tests toggle one and check the
 * whole mask the cloud holds, then push a new mask through relay and check that the switches
 * follow it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueView;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import org.junit.Test;

import java.util.Collections;

import iotcloud.IoTCloud;

/** The three-phase groups, on a device of the product whose groups have protection switches. */
public class ParaSettingsSXTest extends DetailsKit {

    /**
     * The activity class is read from the started intent, so row 0 yields ParaSettingsSXActivity
     * and row 3 ParaSettingsSX1Activity, as the tests' casts expect.
     */
    private static Activity group(int row) throws Exception {
        DeviceInfoBean sx = device("iot-sx-0001");
        // The product key selects the variant whose groups carry protection switches.
        sx.setProductKey("a1ovmkpKzJm");
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class, new Intent().putExtra("DeviceInfoBean", sx));
        LinearLayout paras = details.findViewById(R.id.ll_paras);
        TestSupport.await(() -> paras.getChildCount() == 6);
        click(paras.getChildAt(row));
        Intent intent = shadowOf(details).getNextStartedActivity();
        Activity a = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        RecyclerView list = a.findViewById(R.id.rv_para);
        // Waiting until every item is a child keeps getChildAt positions equal to adapter
        // positions.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return a;
    }

    private static SwitchIosButton switchOf(Activity a, int row) {
        // Correct only while all rows are laid out, which group() waits for.
        return ((RecyclerView) a.findViewById(R.id.rv_para)).getChildAt(row).findViewById(R.id.switch_button);
    }

    @Test
    public void voltageGroupEditsValuesTogglesErrpBitsAndFollowsPushedErrp() throws Exception {
        ParaSettingsSXActivity a = (ParaSettingsSXActivity) group(0);
        assertEquals("三相配电-合相电压", text(a.findViewById(R.id.title)));
        RecyclerView list = a.findViewById(R.id.rv_para);
        assertEquals(5, list.getChildCount());
        assertEquals("失压保护跳闸推送是否开启", text(list.getChildAt(3).findViewById(R.id.tv_name)));
        // The first row's seek bar writes hvp, expected at 470 after the drag.
        drag(list.getChildAt(0).findViewById(R.id.sb), 445, 475, 470);
        awaitToast("参数设置成功");
        assertEquals(470, props("iot-sx-0001").optInt("hvp"));

        // Row 0's switch sets bit 2, so errp becomes 4.
        click(switchOf(a, 0));
        awaitToast("开启成功");
        assertEquals(4, props("iot-sx-0001").optLong("errp"));

        // A pushed mask of 5 (bits 0 and 2) must check row 1 and keep row 0 checked.
        QueryUitls.setProperties("iot-sx-0001", Collections.singletonMap("errp", 5));
        relay(3);
        TestSupport.await(() -> switchOf(a, 1).isChecked());
        assertTrue(switchOf(a, 0).isChecked());

        // In status 3 the write fails and the switch is turned back on.
        IoTCloud.get().setDeviceStatus("iot-sx-0001", 3);
        click(switchOf(a, 0));
        awaitToast("关闭失败");
        TestSupport.await(() -> switchOf(a, 0).isChecked());
    }

    /**
     * Whether the cloud's notice with this event id is enabled.
     */
    private static boolean notice(String eventId) {
        return IoTCloud.find(IoTCloud.get().state().optJSONArray("notices"), "eventId", eventId).optBoolean("noticeEnabled");
    }

    @Test
    public void aPushSwitchTurnedOffAndOnBeforeTheFirstReplyStaysOn() throws Exception {
        SwitchIosButton push = switchOf(group(0), 3);
        push.performClick();
        // Polls up to 500 times 10 ms until the cloud has turned the notice off; the reply to that
        // write is still queued, so the second tap lands before the app has seen it.
        for (int i = 0; i < 500 && notice("s1"); i++) {
            Thread.sleep(10); // the cloud has the first write; its reply waits on the main looper
        }
        push.performClick();
        TestSupport.await(() -> notice("s1"));
        // Once both replies have run, the switch must still be on: the late reply to the first tap
        // must not undo the second.
        later(1);
        assertTrue(push.isChecked());
    }

    @Test
    public void aProtectionSwitchToggledRightAfterAnotherKeepsTheOthersBit() throws Exception {
        ParaSettingsSXActivity a = (ParaSettingsSXActivity) group(0);
        SwitchIosButton[] rows = new SwitchIosButton[2];
        // Two rows built by hand, outside the list, for positions 0 and 1, each from its own
        // snapshot of the activity's errp taken while it was still 0.
        for (int bit = 0; bit < 2; bit++) {
            ParaSXOnebean para = new ParaSXOnebean(a.getErrp());
            para.setPosition(bit);
            ProtectValueView row = new ProtectValueView(a);
            row.initViewValue(device("iot-sx-0001"), para);
            row.setShowTip(tip -> {
            });
            row.setType(2);
            rows[bit] = row.findViewById(R.id.switch_button);
        }
        click(rows[0]);
        // The first tap sets bit 0, so the activity's errp becomes 1.
        TestSupport.await(() -> a.getErrp() == 1);
        // The second row's snapshot still says 0; expecting 3 (1 | 2) shows the write starts from
        // the activity's current mask, not the row's copy.
        click(rows[1]);
        TestSupport.await(() -> props("iot-sx-0001").optLong("errp") == 3);
    }

    @Test
    public void energyGroupMetersItsWindowAndWritesItsRows() throws Exception {
        // Stores a metering window for the device's serial on the maker's server before the group
        // opens, and the energy group then shows 4.05 for it.
        new SMSPushUtile().setTime(null, "13800000001", "WD-SX-0001", "1735689600", "1735693200", (back, code) -> {
        });
        ParaSettingsSX1Activity a = (ParaSettingsSX1Activity) group(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_danchijiliang).getVisibility());
        TextView kWh = a.findViewById(R.id.tv_dianliang);
        TestSupport.await(() -> "4.05".equals(kWh.getText().toString()));

        // Row 1 here is bit 5, so errp becomes 32; its seek bar writes elp.
        click(switchOf(a, 1));
        awaitToast("开启成功");
        assertEquals(32, props("iot-sx-0001").optLong("errp"));
        drag(((RecyclerView) a.findViewById(R.id.rv_para)).getChildAt(1).findViewById(R.id.sb), 1, 99999, 50000);
        awaitToast("参数设置成功");
        assertEquals(50000, props("iot-sx-0001").optInt("elp"));

        // A pushed mask of 0 must uncheck the row again.
        QueryUitls.setProperties("iot-sx-0001", Collections.singletonMap("errp", 0));
        relay(3);
        TestSupport.await(() -> !switchOf(a, 1).isChecked());
    }

    @Test
    public void faultProtectionHasOneSwitchPerBitAndPutsItBackOnFailure() throws Exception {
        // Opened with an enabled mask of 0, the page lists 17 switches.
        OtherSettingSXActivity a = open(OtherSettingSXActivity.class, new Intent().putExtra("DeviceInfoBean", device("iot-sx-0001"))
                .putExtra("errpEnabled", 0L));
        later(2);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 17 && list.getChildCount() > 2);
        // Row 1 is bit 1: errp becomes 2, and the result intent returns the same mask.
        click(list.getChildAt(1).findViewById(R.id.switch_button));
        TestSupport.await(() -> props("iot-sx-0001").optLong("errp") == 2);
        awaitToast("开启成功");
        assertEquals(2, shadowOf(a).getResultIntent().getLongExtra("errpEnabled", 0));

        // While the device is in status 3, row 2's write fails, its switch goes back off and the
        // mask stays 2.
        IoTCloud.get().setDeviceStatus("iot-sx-0001", 3);
        click(list.getChildAt(2).findViewById(R.id.switch_button));
        awaitToast("开启失败");
        TestSupport.await(() -> !((SwitchIosButton) list.getChildAt(2).findViewById(R.id.switch_button)).isChecked());
        assertEquals(2, props("iot-sx-0001").optLong("errp"));
    }
}
