/* Stand-in for the Breeze BLE SDK's parsed advertisement: the peripheral's MAC. */
package com.aliyun.iot.breeze;

public class BreezeScanRecord {
    private final String mac;

    public BreezeScanRecord(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
