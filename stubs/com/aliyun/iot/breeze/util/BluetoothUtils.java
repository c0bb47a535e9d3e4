/* Stand-in for the Breeze BLE SDK's adapter helper: switches the stand-in radio's adapter. */
package com.aliyun.iot.breeze.util;

import bleradio.BleRadio;

public class BluetoothUtils {
    public static boolean disenableBluetooth() {
        return BleRadio.get().setAdapterEnabled(false);
    }

    public static boolean enableBluetooth() {
        return BleRadio.get().setAdapterEnabled(true);
    }
}
