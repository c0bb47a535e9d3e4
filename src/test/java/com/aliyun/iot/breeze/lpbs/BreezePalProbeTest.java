/*
 * Checks BreezePalProbe.probeDevice against a Breeze peripheral that MixBleDelegate has scanned
 * and opened. The probe helper returns the callback's probeResult, or -1 if the callback had not
 * run by the time probeDevice returned.
 */
package com.aliyun.iot.breeze.lpbs;

import static org.junit.Assert.assertEquals;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.mix.MixBleDelegate;
import com.aliyun.iot.breeze.mix.MixBleDelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class BreezePalProbeTest {

    private static int probe(String mac, String deviceId) {
        PalDeviceInfo info = new PalDeviceInfo();
        info.mac = mac;
        info.deviceId = deviceId;
        int[] result = {-1};
        new BreezePalProbe().probeDevice(info, (device, r) -> result[0] = r.probeResult);
        return result[0];
    }

    @Test
    public void aLinkedPeripheralIsFoundByMacOrElseByDeviceId() {
        IoTCloud.reset();
        MixBleDelegate ble = MixBleDelegate.getInstance();
        ble.init(RuntimeEnvironment.getApplication(), new IBreeze());
        // The scan comes first because, as MixBleDelegateTest shows, open on a mac the delegate
        // has not seen reports only state 0.
        ble.startLeScan(null);
        MixBleDelegateTest.idle();
        ble.stopLeScan(null);
        ble.open(false, MixBleDelegateTest.BREEZE, new MixBleDelegateTest.Link());
        MixBleDelegateTest.idle();

        assertEquals(0, probe(MixBleDelegateTest.BREEZE, null));
        assertEquals(0, probe("", MixBleDelegateTest.BREEZE));
        // A scanned but unopened mac gives 2 even though deviceId names the linked peripheral. So
        // a non-empty mac decides, and deviceId is used only when mac is empty.
        assertEquals(2, probe(MixBleDelegateTest.GENIE, MixBleDelegateTest.BREEZE));
    }
}
