/*
 * Drives MainCFragment, the monthly message-record list for one device, in a bare FragmentActivity
 * against the fixture IoTCloud state. open adds the fragment and blocks until the first load has
 * produced rows or the empty view. The other helpers read rows, drag the SmartRefreshLayout and
 * answer the device and month picker dialogs. Tests change records, devices, bindings or stored
 * preferences in IoTCloud or PreferencesUtils before or after open. They then check the header
 * labels, the row count and titles, the footer's no-more state and the empty view.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import iotcloud.IoTCloud;

/** The log tab (page 3 of MainActivity), hosted here in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainCFragmentTest {

    private FragmentActivity activity;
    private View view;

    @Before
    public void setUp() {
        TestSupport.freshCloudSignedIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The wait covers both outcomes of the first load, so tests that expect rows and tests that
     * expect the empty view can both start from open.
     */
    private void open() {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainCFragment()).commitNow();
        // The root of the refresh layout is kept so that later lookups also reach views that sit
        // outside the fragment's own view.
        view = activity.findViewById(R.id.refreshLayout).getRootView();
        await(() -> count() > 0 || view.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while the adapter has not been set yet, so await conditions can poll this before
     * the first load.
     */
    private int count() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view.findViewById(R.id.rlv_message)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private String title(int position) {
        RecyclerView list = scrollTo(position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Idling the main looper lets the requested scroll and the layout it triggers run, so the
     * holder for position exists when title looks it up.
     */
    private RecyclerView scrollTo(int position) {
        RecyclerView list = view.findViewById(R.id.rlv_message);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Drags the refresh layout down (refresh) or up (load more, at the list's end). */
    private SmartRefreshLayout pull(int dy) {
        // Load-more only starts at the list's end, so an upward drag first scrolls to the last
        // row; a downward drag is left where the list is.
        if (dy < 0) {
            scrollTo(count() - 1);
        }
        SmartRefreshLayout layout = view.findViewById(R.id.refreshLayout);
        // Both events share one timestamp; only a DOWN and a MOVE of dy pixels are sent, and the
        // test reads the loading or refreshing state afterwards.
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, dy, 0));
        return layout;
    }

    /** Whether the refresh layout's footer says all is loaded. */
    private boolean noMoreShows() {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains the footer's no-more phrase; the result counts only
        // if the first match is actually shown.
        view.findViewsWithText(found, "没有更多数据", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    /** Picks an item of the picker the view's tap opens, and confirms. */
    private ListView pick(int id, int index) {
        view.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // A negative index only opens the picker and returns its list, so a test can inspect the
        // items and then dismiss the dialog itself.
        if (index >= 0) {
            items.performItemClick(null, index, index);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return items;
    }

    private static String month(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        // Uses the default locale and the device clock, matching what the fragment puts in
        // tv_date; an offset of -1 gives the previous month.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void opensOnTheFirstDevicesRecordsOfThisMonthNewestFirst() {
        open();
        assertEquals("客厅总闸", text(R.id.tv_addr));
        assertEquals(month(0, "yyyy年MM月"), text(R.id.tv_date));
        // The first device has more records this month than one page; ten is the page size these
        // tests assume, and the load-more test expects 12 in all.
        assertEquals(10, count());
        assertEquals("远程分闸", title(0));
        assertEquals("过流保护", title(1));
    }

    @Test
    public void theDevicePickerLeavesVirtualDevicesOutAndTheListFollowsThePick() throws Exception {
        // A VIRTUAL device is added and bound to the signed-in identity, so it would be offered if
        // the picker did not filter on thingType.
        IoTCloud.get().list("devices").put(new JSONObject().put("iotId", "iot-v-0001").put("productKey", "a1Q0aBOL1Fn")
                .put("deviceName", "WD-V-0001").put("nickName", "虚拟空开").put("thingType", "VIRTUAL").put("status", 1));
        IoTCloud.get().list("bindings").put(new JSONObject().put("identityId", "u1001").put("iotId", "iot-v-0001").put("owned", 1));
        open();
        ListView items = pick(R.id.tv_addr, -1);
        assertEquals(3, items.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertFalse("虚拟空开".equals(items.getAdapter().getItem(i)));
        }
        ShadowDialog.getLatestDialog().dismiss();
        // Index 1 is expected to be the second real device, which has two records this month.
        pick(R.id.tv_addr, 1);
        await(() -> count() == 2);
        assertEquals("三相配电", text(R.id.tv_addr));
        assertEquals("远程分闸", title(0));
    }

    @Test
    public void theMonthPickerReadsThatMonth() {
        open();
        // The picker offers 13 months; the test expects index 11 to be the previous month, which
        // holds two records.
        ListView items = pick(R.id.tv_date, 11);
        assertEquals(13, items.getAdapter().getCount());
        await(() -> count() == 2);
        assertEquals(month(-1, "yyyy年MM月"), text(R.id.tv_date));
        assertEquals("过压告警", title(0));
    }

    @Test
    public void pullingDownReadsTheNewestRecordsAgain() throws Exception {
        open();
        Calendar end = Calendar.getInstance();
        // The new record is set to 23:00 on this month's last day, so it falls inside the month
        // shown and is expected to sort first after the refresh.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        end.set(Calendar.HOUR_OF_DAY, 23);
        IoTCloud.get().list("messageRecords").put(new JSONObject().put("id", "m9").put("iotId", "iot-i9z-0001")
                .put("title", "漏电告警").put("body", "").put("gmtCreate", end.getTimeInMillis()));
        SmartRefreshLayout layout = pull(500);
        await(() -> !layout.isRefreshing() && "漏电告警".equals(title(0)));
    }

    @Test
    public void pullingUpLoadsThePagesUntilAllAreShownThenNoMoreUntilARefresh() {
        open();
        assertFalse(noMoreShows());
        SmartRefreshLayout layout = pull(-500);
        // Twelve rows means the second page brought the last two records, after which the footer
        // switches to its no-more state.
        await(() -> count() == 12 && !layout.isLoading());
        assertTrue(noMoreShows());
        // Once all rows are shown, a further upward drag must not start loading and must leave the
        // count at 12.
        pull(-500);
        assertFalse(layout.isLoading());
        assertEquals(12, count());

        scrollTo(0);
        // A pull-down refresh from the top is expected to clear the no-more state set by the
        // earlier load.
        pull(500);
        await(() -> !layout.isRefreshing());
        assertFalse(noMoreShows());
    }

    @Test
    public void anEmptyMonthShowsTheEmptyView() {
        open();
        // The third device has no records this month, so the refresh layout is hidden and the
        // empty view is shown instead.
        pick(R.id.tv_addr, 2);
        await(() -> view.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(0, count());
    }

    @Test
    public void aListThatFitsOnePageEndsLoadMoreWithoutAskingForAnotherPage() {
        open();
        pick(R.id.tv_addr, 1);
        await(() -> count() == 2);
        // With two rows the first page was already short, so upward drags must never enter the
        // loading state.
        SmartRefreshLayout layout = pull(-500);
        assertFalse(layout.isLoading());
        pull(-500);
        assertFalse(layout.isLoading());
    }

    @Test
    public void tappingTheDeviceLabelBeforeTheListHasComeOpensNoPicker() {
        // No wait follows the commit, so the tap lands before the device list has loaded and must
        // not open a picker.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainCFragment()).commitNow();
        activity.findViewById(R.id.tv_addr).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOpenedAlarmNotificationSelectsItsDeviceOnce() {
        // These preferences stand for a notification opened before the tab started; the fragment
        // must select that device and clear the flag.
        PreferencesUtils.putBoolean(activity, "NotificationOpened", true);
        PreferencesUtils.putString(activity, "NotificationOpened_iotid", "iot-sx-0001");
        open();
        await(() -> count() == 2);
        assertEquals("三相配电", text(R.id.tv_addr));
        // The default passed here is true, so reading false proves the fragment wrote false rather
        // than leaving the key unset.
        assertFalse(PreferencesUtils.getBoolean(activity, "NotificationOpened", true));

        // a notification opened while the tab is up selects its device the same way
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("Notification_ali").putExtra("iotId", "iot-k1-0001"));
        await(() -> view.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        // The label shows WD-K1-0001 for this device, and the stored id is expected to be cleared
        // after the broadcast.
        assertEquals("WD-K1-0001", text(R.id.tv_addr));
        assertEquals("", PreferencesUtils.getString(activity, "NotificationOpened_iotid"));
    }
}
