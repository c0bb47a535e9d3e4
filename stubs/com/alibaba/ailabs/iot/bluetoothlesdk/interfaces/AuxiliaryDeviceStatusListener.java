/* Stand-in for the Genie BLE SDK's listener of a device's status reports. */
package com.alibaba.ailabs.iot.bluetoothlesdk.interfaces;

public interface AuxiliaryDeviceStatusListener {
    void onDeviceStatusChange(byte[] status);
}
