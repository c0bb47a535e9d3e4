/*
 * Tests SMSPushUtile's requests and LaunchAppStore's version and store helpers against a
 * MakerServer started for each test on a free port. Each request goes through call, which waits
 * for the callback and insists that it ran on the main looper. The tests cover reading and setting
 * the app version, opening the store or the web page, and share permissions by index. They also
 * cover answers when the server is down, and metering windows with their summed readings.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.dravavik.weidian.ilop.demo.iosapp.bean.AppVersionBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

import makerserver.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class SMSPushUtileTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SMSPushUtile push = new SMSPushUtile();

    /**
     * Filled in by the callback: its two arguments, whether it ran, and whether it ran on the main
     * looper.
     */
    private static final class Reply<T> {
        T back;
        int code;
        boolean done;
        boolean onMain;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 gives a free port for each test, and the URL goes into the system property before
        // any request is made.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
    }

    @After
    public void stopServer() {
        MakerServer.stop();
        // Clearing the property keeps a later test from reaching a port that is no longer served.
        System.clearProperty("maker.server");
    }

    /** Makes the request and idles the main looper until its callback has run there. */
    private static <T> Reply<T> call(Consumer<CallBack1<T>> request) throws InterruptedException {
        final Reply<T> reply = new Reply<>();
        request.accept((back, code) -> {
            reply.back = back;
            reply.code = code;
            reply.onMain = Looper.myLooper() == Looper.getMainLooper();
            reply.done = true;
        });
        // Polls for up to 5000 ms of wall time, sleeping 5 ms and then idling the main looper so
        // that callbacks posted from other threads get run. A timeout fails with "no callback".
        for (long end = System.currentTimeMillis() + 5000; !reply.done && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no callback", reply.done);
        assertTrue(reply.onMain);
        return reply;
    }

    @Test
    public void versionCheckFollowsTheVersionOnTheServer() throws Exception {
        // The installed app reports version code 1 and name "1.0", the baseline that
        // isVersionUpdata compares against.
        assertEquals(1, LaunchAppStore.getVersionCode(context));
        assertEquals("1.0", LaunchAppStore.getVerName(context));

        Reply<AppVersionBean> seeded = call(cb -> push.getAppVersion(context, "微电", cb));
        assertEquals(0, seeded.code);
        // The seeded server version counts as an update here. Once the server holds versionId 1,
        // equal to the installed code, it no longer does.
        assertTrue(LaunchAppStore.isVersionUpdata(context, seeded.back.getVersionId()));

        Reply<String> set = call(cb -> push.setAppVersion(context, "微电",
                "{\"versionId\":1,\"versionStr\":\"v1.0\",\"message\":\"a,b\"}", cb));
        assertEquals(0, set.code);
        AppVersionBean now = call((CallBack1<AppVersionBean> cb) -> push.getAppVersion(context, "微电", cb)).back;
        assertEquals("v1.0", now.getVersionStr());
        assertEquals("a,b", now.getMessage());
        assertFalse(LaunchAppStore.isVersionUpdata(context, now.getVersionId()));

        // An app name the server does not know yields a nonzero code and a null bean.
        Reply<AppVersionBean> unknown = call(cb -> push.getAppVersion(context, "别的app", cb));
        assertTrue(unknown.code != 0);
        assertNull(unknown.back);
    }

    @Test
    public void storePageOpensInTheStoreOrElseOnTheWeb() {
        // With nothing registered for the market intent, isAvailableToStore is false, and the call
        // with false opens the web details page for this package.
        assertFalse(LaunchAppStore.isAvailableToStore(context));
        LaunchAppStore.launchStoreWithCurrentApp(context, false);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dravavik.weidian"),
                shadowOf(context).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravavik.weidian"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Registering a resolver for exactly the market intent makes the package manager resolve
        // it. That flips isAvailableToStore, and the call with true then opens the market link.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);
        assertTrue(LaunchAppStore.isAvailableToStore(context));
        LaunchAppStore.launchStoreWithCurrentApp(context, true);
        assertEquals(market.getData(), shadowOf(context).getNextStartedActivity().getData());
    }

    @Test
    public void registeredShareGivesItsPermissionAtTheQueriedIndex() throws Exception {
        DeviceInfoBean bean = new DeviceInfoBean();
        // With no share registered, the reply code is the index 4 that was passed in, and ppp
        // stays 0.
        Reply<DeviceInfoBean> none = call(cb -> push.pquery(context, "WD-SX-0001", bean, 4, "13800000002", null, cb));
        assertEquals(4, none.code);
        assertEquals(0, none.back.getPpp());

        // as MainAFragment does for a share code "WD-SX-0001,2,...": add, then padd with the permission
        push.add(context, "WD-SX-0001", "13800000002");
        // padd stores the permission "2" for the user and device that add registered.
        push.padd(context, "WD-SX-0001", "13800000002", "2");
        Reply<DeviceInfoBean> shared = call(cb -> push.pquery(context, "WD-SX-0001", bean, 4, "13800000002", null, cb));
        assertEquals(4, shared.code);
        // The same bean that was passed in is filled and returned, not a new one.
        assertSame(bean, shared.back);
        assertEquals(2, bean.getPpp());
        // The string form of pquery returns the stored permission text itself.
        assertEquals("2", call((CallBack1<String> cb) -> push.pquery(context, "WD-SX-0001", "13800000002", cb)).back);

        // a share accepted without a permission (BaseActivity) gets control and settings
        push.add(context, "WD-I9Z-0001", "13800000002");
        // With add alone and no padd, the stored permission reads "1".
        assertEquals("1", call((CallBack1<String> cb) -> push.pquery(context, "WD-I9Z-0001", "13800000002", cb)).back);
    }

    @Test
    public void failedPermissionQueryStillAnswersAtTheIndex() throws Exception {
        // With the server stopped, pquery still answers with the index 2 and leaves the bean's ppp
        // of 3 as it was. queryTime answers with a nonzero code and no window.
        MakerServer.stop();
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setPpp(3);
        Reply<DeviceInfoBean> reply = call(cb -> push.pquery(context, "WD-K1-0001", bean, 2, "13800000001", null, cb));
        assertEquals(2, reply.code);
        assertEquals(3, reply.back.getPpp());
        Reply<String[]> time = call(cb -> push.queryTime(context, "13800000001", "WD-I9Z-0001", cb));
        assertTrue(time.code != 0);
        assertNull(time.back);
    }

    @Test
    public void meteringWindowIsKeptAndItsReadingsSummed() throws Exception {
        // This user has no window on this device yet, so the query fails with a nonzero code.
        Reply<String[]> unset = call(cb -> push.queryTime(context, "13800000002", "WD-I9Z-0001", cb));
        assertTrue(unset.code != 0);

        Reply<String> set = call(cb -> push.setTime(context, "13800000002", "WD-I9Z-0001", "1735693200", "1735700400", cb));
        assertEquals(0, set.code);
        String[] window = call((CallBack1<String[]> cb) -> push.queryTime(context, "13800000002", "WD-I9Z-0001", cb)).back;
        // The window comes back exactly as set, start then end, 7200 apart.
        assertArrayEquals(new String[]{"1735693200", "1735700400"}, window);
        // another user's window on the same device stays as seeded
        assertEquals("1735689600", call((CallBack1<String[]> cb) -> push.queryTime(context, "13800000001", "WD-I9Z-0001", cb)).back[0]);

        // readings at 1735693200, 1735696800 and 1735700400 (both ends count): 0.38 + 0.51 + 0.47
        Reply<String[]> kWh = call(cb -> push.timeQueryEle(context, "WD-I9Z-0001", window[0], window[1], cb));
        assertEquals(0, kWh.code);
        assertEquals("1.36", kWh.back[0]);
        // The sum is formatted with two decimals, and a window with no readings gives "0.00"
        // rather than an error.
        assertEquals("0.00", call((CallBack1<String[]> cb) -> push.timeQueryEle(context, "WD-I9Z-0001", "1", "2", cb)).back[0]);
    }
}
