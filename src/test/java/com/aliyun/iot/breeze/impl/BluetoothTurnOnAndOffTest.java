/*
 * Times BluetoothTurnOnAndOff.start on Robolectric's simulated clock. The listener stamps
 * SystemClock.uptimeMillis on each onSuccess, and idling the main looper both advances that clock
 * and runs due tasks. With the adapter left as it is, success must come once before the 5000 ms
 * timeout. After disenableBluetooth, it must come once at exactly the 3000 ms timeout.
 */
package com.aliyun.iot.breeze.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.aliyun.iot.breeze.util.BluetoothUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTurnOnAndOffTest {
    /**
     * onError is ignored, so an error shows up only as a missing entry.
     */
    private final List<Long> ends = new ArrayList<>();
    private final ICommonActionListener listener = new ICommonActionListener() {
        @Override
        public void onSuccess(Object o) {
            ends.add(SystemClock.uptimeMillis());
        }

        @Override
        public void onError(int code) {
        }
    };

    @Before
    public void setUp() {
        IoTCloud.reset();
    }

    @Test
    public void endsOnceTheAdapterIsOnAgain() {
        long start = SystemClock.uptimeMillis();
        new BluetoothTurnOnAndOff().start(RuntimeEnvironment.getApplication(), 5000, listener);
        // Ten simulated seconds is past the timeout, so the size check also catches a late success
        // or a second call.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, ends.size());
        assertTrue(ends.get(0) - start < 5000);
    }

    @Test
    public void endsAtItsTimeoutWhenTheAdapterDoesNotTurn() {
        BluetoothUtils.disenableBluetooth();
        // The clock is advanced one second before start is read, so the disable call's effects
        // happen before the timed run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long start = SystemClock.uptimeMillis();
        new BluetoothTurnOnAndOff().start(RuntimeEnvironment.getApplication(), 3000, listener);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // This is an exact equality. If start were 1000, ends must be [4000]: one call at the
        // timeout and no other.
        assertEquals(Collections.singletonList(start + 3000), ends);
    }
}
