/* Stand-in for the Genie BLE SDK's scan callback. */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public interface GenieBLEDeviceManagerCallback {
    void onStartScan();

    void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype subtype);

    void onStopScan();
}
