package com.dravavik.weidian.ilop.demo.iosapp;

import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.robolectric.shadows.ShadowLooper;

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
