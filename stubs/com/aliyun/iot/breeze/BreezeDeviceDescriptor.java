/* Stand-in for the Breeze BLE SDK's device descriptor: a scanned device, its RSSI and parsed record. */
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothDevice;

public class BreezeDeviceDescriptor {
    private final BluetoothDevice device;
    private final int rssi;
    private final BreezeScanRecord scanRecord;

    public BreezeDeviceDescriptor(BluetoothDevice device, int rssi, BreezeScanRecord scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BreezeScanRecord getBreezeScanRecord() {
        return scanRecord;
    }
}
