/*
 * Runs MessageCenterActivity under Robolectric against IoTCloud and a local MakerServer, whose URL
 * reaches the app through the maker.server property. open builds the screen and registers a
 * receiver that records every device_refresh broadcast into refreshes. It then waits until the
 * RecyclerView on the pager's first page has rows. list, count and row read that page, and row
 * scrolls a position into view before reading it. Share state is checked on the cloud, reading
 * shareNotices by recordId and the device bindings. find is a public static text search that
 * MeTabTest also uses to click dialog buttons.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MessageCenterBFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import iotcloud.IoTCloud;
import makerserver.MakerServer;

/** The message center's share records, its notice page, and the share offer of the base activity. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    private MessageCenterActivity activity;
    /**
     * JUnit builds a new instance per test, so this starts empty; it records actions only after
     * open has registered the receiver.
     */
    private final List<String> refreshes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to start, and the port it returns goes into the URL.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        TestSupport.freshCloudSignedIn();
    }

    @After
    public void tearDown() {
        MakerServer.stop();
        System.clearProperty("maker.server");
    }

    private void open() {
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getAction());
            }
        }, new IntentFilter("device_refresh"));
        // Rows appear only after the screen loads the records, so open waits for at least one;
        // with an empty share list it would never return.
        await(() -> count() > 0);
    }

    private RecyclerView list() {
        // The share records page is taken as the pager's first child view, with its RecyclerView
        // rlv_message.
        return (RecyclerView) ((ViewGroup) ((ViewPager) activity.findViewById(R.id.vier_pager)).getChildAt(0)).findViewById(R.id.rlv_message);
    }

    private int count() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Reports 0 while no adapter is attached instead of throwing, so await can poll it.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private View row(int position) {
        // Scrolling and then idling the looper lays the row out so a holder is bound; for a
        // position not laid out, findViewHolderForAdapterPosition returns null and itemView
        // throws.
        list().scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static View find(View view, String text) {
        // contentEquals compares the whole text as a CharSequence, so a styled TextView still
        // matches but a partial match does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order and returns the first match, or null when the tree
        // has none; a view that is not a group runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int status(String recordId) throws Exception {
        // Finds the notice on the cloud by recordId and reads its status, which these tests see as
        // 1 after accepting and 0 after refusing.
        return IoTCloud.find(IoTCloud.get().list("shareNotices"), "recordId", recordId).getInt("status");
    }

    @Test
    public void acceptingAnOpenShareBindsTheDeviceAndRefreshesTheLists() throws Exception {
        open();
        // The seeded cloud gives two records, and only the first one shows bt_accept.
        assertEquals(2, count());
        View open = row(0);
        assertEquals("李工向张工共享设备(WD-K1-0002)", text(open, R.id.tv_title));
        assertEquals(View.GONE, row(1).findViewById(R.id.bt_accept).getVisibility());

        open.findViewById(R.id.bt_accept).performClick();
        // Accepting must both broadcast device_refresh and render row 0 as 已接受; the wait needs
        // both.
        await(() -> !refreshes.isEmpty() && "已接受".equals(text(row(0), R.id.tv_status)));
        assertEquals(1, status("r1002"));
        assertNotNull(IoTCloud.get().binding("iot-k1-0002"));
        assertEquals(View.GONE, row(0).findViewById(R.id.bt_accept).getVisibility());
    }

    @Test
    public void clearingRemovesTheRecordsOnTheCloud() throws Exception {
        open();
        // The top-right button clears all records; the cloud list empties and the toast confirms
        // it.
        activity.findViewById(R.id.drawableRight).performClick();
        await(() -> count() == 0);
        assertEquals(0, IoTCloud.get().list("shareNotices").length());
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
    }

    /** Drags the share records' refresh layout up (load more). */
    private SmartRefreshLayout pullUp() {
        SmartRefreshLayout layout = ((ViewGroup) activity.findViewById(R.id.vier_pager)).getChildAt(0).findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A down at the origin, then a move to -500 in y, drags the content upward, the gesture
        // that asks the layout to load more; both events share one timestamp.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -500, 0));
        return layout;
    }

    @Test
    public void loadingMoreWithNoRecordsEndsTheLoading() throws Exception {
        // With no records, open would wait forever for rows, so this test builds the screen itself
        // and waits only for the adapter.
        IoTCloud.get().state().put("shareNotices", new JSONArray());
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        await(() -> list().getAdapter() != null);
        // isLoading is false right after the drag, showing that load more ends at once when there
        // is nothing to fetch.
        assertFalse(pullUp().isLoading());
    }

    @Test
    public void theShareOfferClosesWithItsFinishedScreen() {
        ActivityController<MessageCenterActivity> screen = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcast(new Intent("Notification_ali_fx1"));
        // One-element array, so the lambda can store the dialog it finds.
        Dialog[] offer = {null};
        await(() -> (offer[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == screen.get()).findFirst().orElse(null)) != null);
        // Notification_ali is sent before the screen is torn down; after destroy the offer must no
        // longer be showing.
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcast(new Intent("Notification_ali"));
        screen.pause().stop().destroy();
        assertFalse(offer[0].isShowing());
    }

    @Test
    public void loadingMoreShowsPageTwo() throws Exception {
        JSONArray notices = IoTCloud.get().list("shareNotices");
        // The 21 added records plus the 2 seeded ones make 23; the first page holds 20, so loading
        // more must bring the last 3.
        for (int i = 0; i < 21; i++) {
            notices.put(new JSONObject().put("recordId", "r2" + i).put("iotId", "iot-i9z-0001")
                    .put("initiator", "u1001").put("target", "u1002").put("status", 1).put("gmtCreate", 1765000000000L + i));
        }
        open();
        assertEquals(20, count());
        // Shows the end of the list before pulling up.
        row(19);
        pullUp();
        await(() -> count() == 23);
        // Row 22 is the last of the 23 and can be read only after page two has arrived.
        assertEquals("李工向张工共享设备(WD-K1-0001)", text(row(22), R.id.tv_title));
    }

    @Test
    public void theNoticeTabShowsTheSecondPage() {
        open();
        // bt_tongzhi switches the pager to its second page; idling lets the switch settle.
        activity.findViewById(R.id.bt_tongzhi).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vier_pager)).getCurrentItem());
        // Fragment index 1 is the notice fragment, and the seeded notices give it 5 rows.
        Fragment notices = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(notices instanceof MessageCenterBFragment);
        assertEquals(5, ((RecyclerView) notices.getView().findViewById(R.id.rlv_message)).getAdapter().getItemCount());
    }

    @Test
    public void theShareOfferAcceptsOrRefusesTheOpenShare() throws Exception {
        open();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("Notification_ali_fx1"));
        // Waits until the latest dialog is the share offer naming device WD-K1-0002.
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "李工向您共享设备(WD-K1-0002)") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝").performClick();
        await(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        // Refusing sets status 0, binds nothing and sends no device_refresh.
        assertEquals(0, status("r1002"));
        assertNull(IoTCloud.get().binding("iot-k1-0002"));
        assertTrue(refreshes.isEmpty());

        // Setting status back to -1 lets the same share be offered again; a new dialog replaces
        // the old one, so the wait checks that the latest one is showing.
        IoTCloud.find(IoTCloud.get().list("shareNotices"), "recordId", "r1002").put("status", -1);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("Notification_ali_fx1"));
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接受").performClick();
        await(() -> "已接受".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status("r1002"));
        assertNotNull(IoTCloud.get().binding("iot-k1-0002"));
        // Accepting sends exactly one device_refresh.
        assertEquals(1, refreshes.size());
        // the accepted device is registered for this phone on the maker's server
        String[] ppp = {null};
        new SMSPushUtile().pquery(activity, "WD-K1-0002", "13800000001", (back, code) -> ppp[0] = back);
        await(() -> ppp[0] != null);
        assertEquals("1", ppp[0]);
    }
}
