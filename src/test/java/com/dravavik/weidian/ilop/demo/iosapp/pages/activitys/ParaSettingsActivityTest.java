/*
 * Robolectric tests of the single-device parameter screens: the settings screen reached from a row
 * of the details page, and the other-settings screen opened straight from an intent. Each test
 * opens a screen, taps switches or drags seek bars, then checks the toast, the device properties
 * the test cloud now holds and, where the screen returns one, the result intent. Protection
 * switches live in warning_protect_switch, a string of '0' and '1' characters that several tests
 * compare whole, so a tap must change only its own character and write the rest back unchanged.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaBean;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.TimeZone;

import iotcloud.IoTCloud;

public class ParaSettingsActivityTest extends DetailsKit {

    /**
     * Set by settings() so a test can reopen one of the details page's rows after the settings
     * screen hands back its result.
     */
    private DeviceDetailsActivity details;
    private LinearLayout paras;

    /** The details page of the device, and the settings screen its parameter row opens. */
    private ParaSettingsActivity settings(String iotId, int row, int rows) {
        // The details page comes first because the settings screen is built from the intent that
        // page starts for a result when a row is tapped, so its extras are exactly what the
        // details page supplies.
        details = open(DeviceDetailsActivity.class, new Intent().putExtra("DeviceInfoBean", device(iotId)));
        paras = details.findViewById(R.id.ll_paras);
        // The rows arrive from an asynchronous load, and their count depends on the device type:
        // five for this kind, seven for the K1 device.
        TestSupport.await(() -> paras.getChildCount() == rows);
        click(paras.getChildAt(row));
        ParaSettingsActivity a = open(ParaSettingsActivity.class, shadowOf(details).getNextStartedActivityForResult().intent);
        later(2);
        // 0 is View.VISIBLE; the first block shows only once the screen has loaded its values.
        TestSupport.await(() -> a.findViewById(R.id.ll_1).getVisibility() == 0);
        return a;
    }

    @Test
    public void voltageRowsShowTheThresholdsAndSwitchesAndWriteThem() {
        ParaSettingsActivity a = settings("iot-i9z-0001", 0, 5);
        // On this device the first row's first block is the under-voltage switch, which starts on,
        // and its low-limit seek bar starts at 170.
        assertEquals("欠压保护是否开启", text(a.findViewById(R.id.tv_name1)));
        SwitchIosButton overWarning = a.findViewById(R.id.switch_button4);
        assertTrue(((SwitchIosButton) a.findViewById(R.id.switch_button)).isChecked());
        assertFalse(overWarning.isChecked());
        IndicatorSeekBar low = a.findViewById(R.id.sb_1);
        assertEquals(170, low.getProgress());

        // Turning on the switch that was off writes the whole string; compared with the string the
        // other-settings tests pass in, only index 4 differs.
        click(overWarning);
        awaitToast("设置成功");
        assertEquals("10111110110111100000", props("iot-i9z-0001").optString("warning_protect_switch"));

        // The toast is awaited only after the cloud holds 150, so the check does not race the
        // asynchronous write.
        drag(low, 100, 200, 150);
        TestSupport.await(() -> props("iot-i9z-0001").optInt("low_limit_votage") == 150);
        awaitToast("设置成功");
        // Submitting finishes with a result intent that carries the string as the device now holds
        // it.
        click(a.findViewById(R.id.bt_tijiao));
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("10111110110111100000", result.getStringExtra("warning_protect_switch"));
        // Feeding that result back with code 1000 must update the row: reopening it sends a bean
        // whose minimum is the new 150 while the maximum stays 270.
        shadowOf(details).receiveResult(a.getIntent(), 1000, result);
        click(paras.getChildAt(0));
        DetailsParaBean bean = shadowOf(details).getNextStartedActivityForResult().intent.getParcelableExtra("DetailsParaBean");
        assertEquals(150, bean.getMinValue(), 0);
        assertEquals(270, bean.getMaxValue(), 0);
    }

    @Test
    public void k1SwitchWritesOnlyTheChangedHalfAndRollsBackWhenRefused() throws Exception {
        // The K1 device's first write is refused while its status in the test cloud is not 1; the
        // switch must flip back off and spws stay 1.
        ParaSettingsActivity a = settings("iot-k1-0001", 0, 7);
        SwitchIosButton underWarning = a.findViewById(R.id.switch_button3);
        assertFalse(underWarning.isChecked());

        click(underWarning);
        awaitToast("设置失败");
        TestSupport.await(() -> !((SwitchIosButton) a.findViewById(R.id.switch_button3)).isChecked());
        assertEquals(1, props("iot-k1-0001").optInt("spws"));

        // With status 1 the same tap goes through.
        IoTCloud.get().setDeviceStatus("iot-k1-0001", 1);
        click(underWarning);
        // spws goes from 1 to 3: the new bit (2) is added and bit 0, the half not touched, is
        // kept; pws is expected at 3 as well.
        TestSupport.await(() -> props("iot-k1-0001").optInt("spws") == 3);
        awaitToast("设置成功");
        assertEquals(3, props("iot-k1-0001").optInt("pws"));
    }

    @Test
    public void aWarningSwitchExplainsTheWarningAndAPushRowTogglesItsNotice() throws Exception {
        ParaSettingsActivity a = settings("iot-i9z-0001", 1, 5);
        // A warning switch first shows a dialog explaining the warning, and the string's character
        // at index 5 turns to '0' in the cloud.
        click(a.findViewById(R.id.switch_button2));
        assertTrue(dialogText().contains("已关闭过流预警"));
        TestSupport.await(() -> props("iot-i9z-0001").optString("warning_protect_switch").charAt(5) == '0');

        assertEquals("过流保护推送是否开启", text(a.findViewById(R.id.tv_name5)));
        // The fifth block of this row is a push switch; its write goes to the cloud's notice list,
        // where event e5 must become enabled.
        click(a.findViewById(R.id.switch_button5));
        awaitToast("设置成功");
        assertTrue(IoTCloud.find(IoTCloud.get().list("notices"), "eventId", "e5").getBoolean("noticeEnabled"));
    }

    @Test
    public void energyWindowIsStoredOnTheMakersServerAndItsKWhShown() {
        // Times are shown in the default zone, so it is fixed to UTC to make the window and its
        // kWh predictable, and restored in finally so later tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ParaSettingsActivity a = settings("iot-i9z-0001", 3, 5);
            TextView kWh = a.findViewById(R.id.tv_dianliang);
            // 1.78 is the energy for the stored window, fetched after the screen loads.
            TestSupport.await(() -> "1.78".equals(kWh.getText().toString()));
            assertEquals("2025-01-01 00:00", text(a.findViewById(R.id.time_start)));

            click(a.findViewById(R.id.time_end));
            // The end-time dialog is made of number pickers; setting the fourth to 1 moves the end
            // to 01:59, and confirming makes the screen fetch 0.80 for the shorter window.
            views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(3).setValue(1);
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            TestSupport.await(() -> "0.80".equals(kWh.getText().toString()));
            assertEquals("2025-01-01 01:59", text(a.findViewById(R.id.time_end)));

            // Clearing the text first proves the query button fetches the value again instead of
            // leaving the old one.
            kWh.setText("");
            click(a.findViewById(R.id.tv_query_dianliang));
            TestSupport.await(() -> "0.80".equals(kWh.getText().toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void leakageRowsHaveTheirRangesOnEveryDeviceType() {
        // Opened straight from an intent with a leakage bean, the screen needs no details page;
        // its second block must show the 1000 mA maximum.
        Intent intent = new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001"))
                .putExtra("DetailsParaBean", new DetailsParaBean("漏电电流", "mA", null, "lp", null, "lw"))
                .putExtra("warning_protect_switch", "10110110110111100000");
        ParaSettingsActivity a = open(ParaSettingsActivity.class, intent);
        later(2);
        TestSupport.await(() -> a.findViewById(R.id.ll_2).getVisibility() == 0);
        assertEquals("1000 mA", text(a.findViewById(R.id.tv_max1)));
    }

    @Test
    public void otherSettingsWriteTheChangedBitAndReturnTheNewString() {
        OtherSettingsActivity a = open(OtherSettingsActivity.class, new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001"))
                .putExtra("warning_protect_switch", "10110110110111100000"));
        later(2);
        assertEquals("本地锁定功能是否开启", text(a.findViewById(R.id.tv_5)));
        assertTrue(((SwitchIosButton) a.findViewById(R.id.sb_0)).isChecked());
        // Submitting without a change only warns that the setting is the same as before.
        click(a.findViewById(R.id.bt_next));
        assertToast("与原设置相同");

        // Only index 15 changes, from 0 to 1, and the screen returns result code 1000 with the new
        // string.
        click(a.findViewById(R.id.sb_1));
        awaitToast("设置成功");
        assertEquals("10110110110111110000", props("iot-i9z-0001").optString("warning_protect_switch"));
        assertEquals(1000, shadowOf(a).getResultCode());
        assertEquals("10110110110111110000", shadowOf(a).getResultIntent().getStringExtra("warning_protect_switch"));
    }

    @Test
    public void otherSettingsSaveAnEighteenSwitchString() {
        // An 18-character string is written back at its own length, with the same index 15 set.
        OtherSettingsActivity a = open(OtherSettingsActivity.class, new Intent().putExtra("DeviceInfoBean", device("iot-i9z-0001"))
                .putExtra("warning_protect_switch", "101101101101111000"));
        later(2);
        click(a.findViewById(R.id.sb_1));
        awaitToast("设置成功");
        assertEquals("101101101101111100", props("iot-i9z-0001").optString("warning_protect_switch"));
    }
}
