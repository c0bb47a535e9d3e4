package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import iotcloud.IoTCloud;
import makerserver.MakerServer;

/** Base of the details tests: a fresh signed-in cloud whose pushes are kept for relay(), the maker's server, screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailsKit {

    private static List<String[]> pushes;

    @Before
    public void start() throws Exception {
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        TestSupport.freshCloudSignedIn();
        pushes = TestSupport.capturePushes();
    }

    @After
    public void stop() {
        MakerServer.stop();
        System.clearProperty("maker.server");
    }

    /** The device as the account's list gives it. */
    static DeviceInfoBean device(String iotId) {
        List<List<DeviceInfoBean>> out = new ArrayList<>();
        new MainAFModel().listByAccount((back, code) -> out.add(back));
        TestSupport.await(() -> !out.isEmpty());
        return out.get(0).stream().filter(d -> d.getIotId().equals(iotId)).findFirst().get();
    }

    static JSONObject props(String iotId) {
        return IoTCloud.get().device(iotId).optJSONObject("properties");
    }

    /** Sends the cloud's pushes so far as the local broadcasts /thing/properties and /thing/status. */
    static void relay(int expected) {
        TestSupport.await(() -> pushes.size() >= expected);
        for (String[] push : pushes) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                    .sendBroadcast(new Intent(push[0]).putExtra("value", push[1]));
        }
        pushes.clear();
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Waits for the toast, letting the main looper's clock run. */
    static void awaitToast(String text) {
        TestSupport.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A finger put down and lifted on the bar at the value. */
    static void drag(IndicatorSeekBar bar, float min, float max, float value) {
        float x = (value - min) / (max - min) * bar.getWidth();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * A finger put down on the screen at (x, y), moved in ten steps to (x, toY) and lifted, as a
     * finger gives it: the views on top there get it. toY equal to y is a tap.
     */
    static void finger(Activity screen, float x, float y, float toY) {
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, toY, 0));
        later(1);
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The texts shown by the dialogs so far. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>()).forEach(t -> text.append(t.getText()));
        }
        return text.toString();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
