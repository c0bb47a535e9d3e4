/*
 * Exercises the MixBleDelegate singleton against the two peripherals IoTCloud provides: scanning,
 * opening by mac or by descriptor, message round trips and closing. Every test resets the cloud
 * and re-initialises the delegate. Each test calls idle() after every asynchronous request so
 * queued callbacks run before the asserts. Link, idle, BREEZE and GENIE are public, and
 * BreezePalProbeTest reuses them to reach a connected peripheral.
 */
package com.aliyun.iot.breeze.mix;

import static android.bluetooth.BluetoothProfile.STATE_CONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTING;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.iot.breeze.api.IBreeze;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class MixBleDelegateTest {
    /** The seed's peripherals: subtype 3 (Breeze) and 12 (Genie). */
    public static final String BREEZE = "A4:C1:38:00:00:01", GENIE = "A4:C1:38:00:00:02";

    /**
     * getInstance returns the same delegate across tests, which is why setUp runs init on it
     * again.
     */
    private final MixBleDelegate ble = MixBleDelegate.getInstance();
    private final List<MixBleDescriptor> found = new ArrayList<>();
    /**
     * Keeps every reported descriptor in report order, across all scans within one test.
     */
    private final LeScanCallBack scan = (descriptor, rssi, record) -> found.add(descriptor);

    /** Records the states a connection callback hears, and the device it was given. */
    public static class Link implements ConnectionCallback {
        public final List<Integer> states = new ArrayList<>();
        public MixBleDevice device;

        @Override
        public void onConnectionStateChange(MixBleDevice device, int newState, int status) {
            states.add(newState);
            // Only the first device heard is kept, while states keeps every state in order.
            if (this.device == null) this.device = device;
        }
    }

    @Before
    public void setUp() {
        // The cloud is reset before init, so init sees the reset cloud rather than one left over
        // from an earlier test.
        IoTCloud.reset();
        ble.init(RuntimeEnvironment.getApplication(), new IBreeze());
    }

    public static void idle() {
        // Runs every main-looper task due within the next simulated second. The tests count on
        // each step finishing within that span.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String mac(MixBleDescriptor d) {
        return d.getBreezeDeviceDescriptor().getBreezeScanRecord().getMac();
    }

    /**
     * Scans for one simulated second and returns the first descriptor found with that mac, or
     * null. Everything found also stays in the found list.
     */
    private MixBleDescriptor scanFor(String mac) {
        ble.startLeScan(scan);
        idle();
        ble.stopLeScan(scan);
        for (MixBleDescriptor d : found) {
            if (mac.equals(mac(d))) return d;
        }
        return null;
    }

    @Test
    public void scanReportsEachPeripheralOnceUntilStopped() {
        ble.startLeScan(scan);
        // Stopping before the looper runs means nothing gets reported. So reports are delivered
        // later on the looper, and a stop in between cancels them.
        ble.stopLeScan(scan);
        idle();
        assertTrue(found.isEmpty());

        ble.startLeScan(scan);
        idle();
        // One second of scanning yields each peripheral exactly once, Breeze first, and only the
        // Breeze descriptor answers true to isBreeze.
        assertEquals(2, found.size());
        assertEquals(BREEZE, mac(found.get(0)));
        assertTrue(found.get(0).isBreeze());
        assertEquals(GENIE, mac(found.get(1)));
        assertFalse(found.get(1).isBreeze());
        ble.stopLeScan(scan);
    }

    @Test
    public void breezeOpenedByMacAnswersStopsTellingARemovedCallbackAndCloses() {
        scanFor(BREEZE);
        Link open = new Link();
        // Opening by mac works here only because scanFor saw BREEZE first.
        ble.open(false, BREEZE, open);
        idle();
        // The open callback hears exactly two states, connecting then connected. open.device is
        // the device handed to its first call.
        assertEquals(Arrays.asList(STATE_CONNECTING, STATE_CONNECTED), open.states);
        assertEquals(STATE_CONNECTED, ble.getDeviceState(BREEZE));
        assertTrue(open.device.ready());

        List<byte[]> replies = new ArrayList<>();
        // The Breeze peripheral echoes: the reply carries the request's bytes with code NO_ERROR.
        open.device.sendMessage(new byte[]{1, 2, 3}, (code, reply) -> {
            assertEquals(MixBleDevice.ResponseCallback.NO_ERROR, code);
            replies.add(reply);
        });
        idle();
        assertArrayEquals(new byte[]{1, 2, 3}, replies.get(0));
        List<byte[]> heard = new ArrayList<>();
        MixBleDevice.OnMessageCallback listener = heard::add;
        // Callbacks with empty bodies, used only to send {4} and {5} without checking the replies.
        MixBleDevice.OperationCallback sent = new MixBleDevice.OperationCallback() {
            @Override
            public void onOpSuccess() {
            }

            @Override
            public void onOpError(int code, String description) {
            }
        };
        open.device.addOnMessageCallback(listener);
        open.device.sendMessage(new byte[]{4}, sent);
        idle();
        // The listener hears the message for {4} and is removed before {5}, so exactly one entry
        // must remain.
        open.device.removeOnMessageCallback(listener);
        open.device.sendMessage(new byte[]{5}, sent);
        idle();
        assertEquals("a removed callback hears no more", 1, heard.size());

        // A fresh Link for close, so its states list holds only the disconnect transitions.
        Link close = new Link();
        ble.close(BREEZE, close);
        idle();
        assertEquals(Arrays.asList(STATE_DISCONNECTING, STATE_DISCONNECTED), close.states);
        assertEquals(STATE_DISCONNECTED, ble.getDeviceState(BREEZE));
    }

    @Test
    public void genieOpenedByDescriptorAnswersAndCloses() {
        MixBleDescriptor genie = scanFor(GENIE);
        Link open = new Link();
        // Opens through the descriptor from the scan instead of through a mac string.
        ble.open(false, genie, open);
        idle();
        assertEquals(Arrays.asList(STATE_CONNECTING, STATE_CONNECTED), open.states);
        assertEquals(STATE_CONNECTED, ble.getDeviceState(GENIE));

        List<byte[]> reports = new ArrayList<>();
        // Unlike Breeze, the Genie reply is checked through the message callback. The
        // ResponseCallback only delivers the code, which starts at -1 so that a missing call fails
        // the assert.
        open.device.addOnMessageCallback(reports::add);
        int[] sent = {-1};
        open.device.sendMessage(new byte[]{7, 8}, (code, reply) -> sent[0] = code);
        idle();
        assertEquals(0, sent[0]);
        assertArrayEquals(new byte[]{7, 8}, reports.get(0));

        Link close = new Link();
        ble.close(genie, close);
        idle();
        assertEquals(Arrays.asList(STATE_DISCONNECTING, STATE_DISCONNECTED), close.states);
        assertEquals(STATE_DISCONNECTED, ble.getDeviceState(GENIE));
    }

    @Test
    public void aMacNoScanHasSeenIsNeitherOpenedNorClosed() {
        Link open = new Link();
        ble.open(false, "00:11:22:33:44:55", open);
        ble.close("00:11:22:33:44:55", open);
        idle();
        // Both requests report one state each, 0, which is BluetoothProfile.STATE_DISCONNECTED,
        // and no device is ever handed over.
        assertEquals(Arrays.asList(0, 0), open.states);
        assertNull(open.device);
    }
}
