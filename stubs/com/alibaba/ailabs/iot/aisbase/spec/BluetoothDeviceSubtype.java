/* Stand-in for the Genie BLE SDK's device subtype: the number a peripheral advertises. */
package com.alibaba.ailabs.iot.aisbase.spec;

public class BluetoothDeviceSubtype {
    private final int value;

    public BluetoothDeviceSubtype(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "subtype " + value;
    }
}
