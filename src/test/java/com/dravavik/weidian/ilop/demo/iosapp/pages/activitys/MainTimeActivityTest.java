/*
 * Drives MainTimeActivity's timer page under Robolectric against the in-process IoTCloud, both for
 * the device's own timers (page 0) and for cloud timings (page 1). Each test opens a page through
 * open, which keeps that page's row container in times so the row helpers can read rows by index.
 * Writes go through act, which waits for the expected toast and for the list to be rebuilt. The
 * tests then check the rows and what IoTCloud stored, either the device properties or the shared
 * timings list. setUp first calls TestSupport.freshCloudSignedIn.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class MainTimeActivityTest {

    /**
     * Each id is both the intent's iotId and the key for IoTCloud lookups; as the tests assert,
     * I9Z keeps its timers in a Timer array and SX in an st string.
     */
    private static final String I9Z = "iot-i9z-0001";
    private static final String SX = "iot-sx-0001";
    private MainTimeActivity activity;
    /**
     * The ll_times container of whichever page open showed last; it is replaced on every open, so
     * text and switchOf always read the current page.
     */
    private LinearLayout times;

    @Before
    public void setUp() {
        TestSupport.freshCloudSignedIn();
    }

    /** Opens the device's timers on the page (0 device, 1 cloud) and waits for its list. */
    private void open(String iotId, String productKey, int page) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setIotId(iotId);
        bean.setProductKey(productKey);
        bean.setStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTimeActivity.class).putExtra("DeviceInfoBean", bean);
        // setup() takes the activity to resumed, so its tab buttons exist before one is clicked.
        activity = Robolectric.buildActivity(MainTimeActivity.class, intent).setup().get();
        activity.findViewById(page == 0 ? R.id.bt_gongxiang : R.id.bt_tongzhi).performClick();
        Class<?> type = page == 0 ? MainTimeAFragment.class : MainTimeBFragment.class;
        // The fragment is attached after the click, so the wait polls until it exists and has
        // inflated its view; fragment returns null before then.
        await(() -> fragment(type) != null && fragment(type).getView() != null);
        times = fragment(type).getView().findViewById(R.id.ll_times);
        View nothing = fragment(type).getView().findViewById(R.id.tv_nothing);
        // An empty list shows tv_nothing instead of rows, so waiting on either condition keeps
        // open from hanging on a device with no timers.
        await(() -> times.getChildCount() > 0 || nothing.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first attached fragment of the given class, or null while none is attached,
     * which lets await poll it.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private String text(int row) {
        return ((TextView) times.getChildAt(row).findViewById(R.id.tv_time)).getText().toString();
    }

    private Switch switchOf(int row) {
        return times.getChildAt(row).findViewById(R.id.sw_switch);
    }

    /** Fills the open timer dialog (days Mon..Sun as 0/1) and confirms it. */
    private void fill(int hour, int minute, String days, boolean on) {
        // Uses the newest AlertDialog Robolectric recorded, so fill must run right after the click
        // that opened the timer dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.tp_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        // Checkboxes match days by index, Monday first: "0000010" ticks only cb_6, Saturday. days
        // must hold at least seven characters or charAt throws.
        int[] ids = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6, R.id.cb_7};
        for (int i = 0; i < 7; i++) {
            ((CheckBox) dialog.findViewById(ids[i])).setChecked(days.charAt(i) == '1');
        }
        ((RadioButton) dialog.findViewById(on ? R.id.rb_on : R.id.rb_off)).setChecked(true);
        // The positive button confirms the dialog, which starts the write that act waits on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Does the action, then waits for the toast and for the list, read again, to show rows rows. */
    private void act(Runnable action, String toast, int rows) {
        // Clearing recorded toasts keeps a same-text toast from an earlier action from satisfying
        // the wait.
        ShadowToast.reset();
        // The marker is an extra child that only a rebuild of the list removes, so the count stays
        // at rows+1 until the page clears and refills times. A count check alone could pass early
        // when the row count doesn't change; switching a timer, for example, leaves one row before
        // and after.
        View marker = new View(activity);
        times.addView(marker);
        action.run();
        // All three must hold together, because the toast can appear before the list is read
        // again.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && marker.getParent() == null && times.getChildCount() == rows);
    }

    private JSONObject properties(String iotId) throws Exception {
        return IoTCloud.get().device(iotId).getJSONObject("properties");
    }

    private JSONArray timings() throws Exception {
        return IoTCloud.get().state().getJSONArray("timings");
    }

    @Test
    public void deviceTimersAreListedFromTimerPropertiesOrTheStString() {
        open(I9Z, "a14RgBqVG2p", 0);
        assertEquals(1, times.getChildCount());
        assertEquals("07:30  合闸\n周一 周二 周三 周四 周五", text(0));
        assertTrue(switchOf(0).isChecked());
        // Reopening replaces activity and times, so text(0) now reads the second device's first
        // row.
        open(SX, "a1rBVDckshL", 0);
        assertEquals("22:00  分闸\n每天", text(0));
    }

    @Test
    public void anAddedDeviceTimerIsWrittenByProductType() throws Exception {
        open(I9Z, "a14RgBqVG2p", 0);
        act(() -> {
            activity.findViewById(R.id.drawableRight).performClick();
            // Saturday only, switched off: the row shows 周六, while the stored dayStr is "0100000",
            // so the device's day order differs from the dialog's Monday-first order.
            fill(8, 15, "0000010", false);
        }, "添加成功", 2);
        assertEquals("08:15  分闸\n周六", text(1));
        JSONObject timer = properties(I9Z).getJSONArray("Timer").getJSONObject(1);
        // The new timer is the second Timer entry and gets timer_num 2.
        assertEquals(2, timer.getInt("timer_num"));
        assertEquals("0100000", timer.getString("dayStr"));

        open(SX, "a1rBVDckshL", 0);
        act(() -> {
            activity.findViewById(R.id.drawableRight).performClick();
            // With no day ticked the row reads 仅一次; for this product the timer is appended to st
            // as a second 17-character record after the existing one.
            fill(6, 5, "0000000", true);
        }, "添加成功", 2);
        assertEquals("06:05  合闸\n仅一次", text(1));
        assertEquals("01112200101111111" + "02110605010000000", properties(SX).getString("st"));
    }

    @Test
    public void aDeviceTimerSwitchesOffAndOn() throws Exception {
        open(SX, "a1rBVDckshL", 0);
        // Switching off rewrites the existing st record in place: against the earlier value, only
        // the third character changes, from 1 to 0.
        act(() -> switchOf(0).performClick(), "设置成功", 1);
        assertFalse(switchOf(0).isChecked());
        assertEquals("01012200101111111", properties(SX).getString("st"));
        act(() -> switchOf(0).performClick(), "设置成功", 1);
        assertTrue(switchOf(0).isChecked());

        open(I9Z, "a14RgBqVG2p", 0);
        act(() -> switchOf(0).performClick(), "设置成功", 1);
        assertFalse(switchOf(0).isChecked());
        // For the Timer product, switching off sets timer_switch to 0 on the same entry instead of
        // removing it.
        assertEquals(0, properties(I9Z).getJSONArray("Timer").getJSONObject(0).getInt("timer_switch"));
    }

    @Test
    public void aDeletedDeviceTimerLeavesTheListAndItsNumberIsReused() throws Exception {
        open(I9Z, "a14RgBqVG2p", 0);
        // Deleting empties the page (tv_nothing visible) but keeps the entry in Timer, hidden with
        // timer_vis 0.
        act(() -> times.getChildAt(0).findViewById(R.id.tv_delete).performClick(), "删除成功", 0);
        assertEquals(View.VISIBLE, fragment(MainTimeAFragment.class).getView().findViewById(R.id.tv_nothing).getVisibility());
        assertEquals(0, properties(I9Z).getJSONArray("Timer").getJSONObject(0).getInt("timer_vis"));

        act(() -> {
            activity.findViewById(R.id.drawableRight).performClick();
            fill(9, 0, "1111111", true);
        }, "添加成功", 1);
        // The re-added timer takes over the hidden entry, so Timer still has one element instead
        // of two.
        assertEquals(1, properties(I9Z).getJSONArray("Timer").length());
        assertEquals("09:00  合闸\n每天", text(0));
    }

    @Test
    public void aWriteToADeviceGoneOfflineFailsAndTheListStays() throws Exception {
        open(I9Z, "a14RgBqVG2p", 0);
        // The device goes to status 3 only after the page opened, so the page's bean still carries
        // status 1 and only the writes see the change.
        IoTCloud.get().setDeviceStatus(I9Z, 3);
        act(() -> {
            activity.findViewById(R.id.drawableRight).performClick();
            fill(8, 0, "0000000", true);
        }, "添加失败", 1);
        // Even the failed switch write rebuilds the list (act waits for the marker to go), and the
        // switch reads back as checked.
        act(() -> switchOf(0).performClick(), "设置失败", 1);
        assertTrue(switchOf(0).isChecked());
    }

    @Test
    public void cloudTimersAreListedAddedEditedSwitchedAndDeleted() throws Exception {
        open(I9Z, "a14RgBqVG2p", 1);
        assertEquals("18:00  分闸\n周六 周日", text(0));

        act(() -> {
            activity.findViewById(R.id.drawableRight).performClick();
            // "1010000" ticks Monday and Wednesday, stored as repeat "1,3", which are 1-based
            // weekday numbers. Choosing on stores identifier CircuitBreakerReclosingState with
            // value 1.
            fill(7, 0, "1010000", true);
        }, "添加成功", 2);
        JSONObject added = timings().getJSONObject(1);
        assertEquals("07:00", added.getString("time"));
        assertEquals("1,3", added.getString("repeat"));
        assertEquals("CircuitBreakerReclosingState", added.getString("identifier"));
        assertEquals(1, added.getInt("value"));
        assertEquals("07:00  合闸\n周一 周三", text(1));

        // Tapping a row's time opens the edit dialog prefilled from that timing, hence hour 18 for
        // the 18:00 timer.
        times.getChildAt(0).findViewById(R.id.tv_time).performClick();
        assertEquals(18, (int) ((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tp_time)).getHour());
        // The edit rewrites timing 0 in place, so there are still two rows.
        act(() -> fill(19, 30, "0000011", false), "修改成功", 2);
        assertEquals("19:30  分闸\n周六 周日", text(0));
        assertEquals("19:30", timings().getJSONObject(0).getString("time"));

        act(() -> switchOf(0).performClick(), "设置成功", 2);
        assertFalse(switchOf(0).isChecked());
        // Switching off a cloud timing stores enable false rather than deleting it.
        assertFalse(timings().getJSONObject(0).getBoolean("enable"));

        act(() -> times.getChildAt(0).findViewById(R.id.tv_delete).performClick(), "删除成功", 1);
        // Delete removes the timing outright, so the 07:00 timing moves up to row 0.
        assertEquals(1, timings().length());
        assertEquals("07:00  合闸\n周一 周三", text(0));
    }

    @Test
    public void deletingACloudTimerThatIsGoneFailsAndTheListFollowsTheCloud() throws Exception {
        open(I9Z, "a14RgBqVG2p", 1);
        // Emptying timings behind the page's back leaves a row whose timing no longer exists. The
        // delete fails, and the rebuilt list has zero rows because it is read from the cloud
        // again.
        IoTCloud.get().state().put("timings", new JSONArray());
        act(() -> times.getChildAt(0).findViewById(R.id.tv_delete).performClick(), "删除失败", 0);
    }
}
