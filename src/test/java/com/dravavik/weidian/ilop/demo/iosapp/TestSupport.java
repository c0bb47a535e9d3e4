package com.dravavik.weidian.ilop.demo.iosapp;

import static org.junit.Assert.assertTrue;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import iotcloud.IoTCloud;

/** Shared by the tests: a fresh cloud with its account signed in, and waiting for async work. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshCloudSignedIn() {
        IoTCloud.reset();
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(int code, String error) {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** The cloud's downstream messages from now on, as [topic, data]. */
    public static List<String[]> capturePushes() {
        final List<String[]> pushes = new CopyOnWriteArrayList<>();
        SubscribeUtils.appConnect(null, new IMobileDownstreamListener() {
            @Override
            public void onCommand(String topic, String data) {
                pushes.add(new String[]{topic, data});
            }

            @Override
            public boolean shouldHandle(String topic) {
                return true;
            }
        });
        return pushes;
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
