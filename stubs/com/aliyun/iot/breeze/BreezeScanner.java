/* Stand-in for the Breeze BLE SDK's scanner: only its parser of an advertisement's bytes. */
package com.aliyun.iot.breeze;

import bleradio.BleRadio;

public class BreezeScanner {
    /** Reads the MAC (after the subtype byte) from the manufacturer data; null when the record carries none. */
    public static BreezeScanRecord fromScanRecord(byte[] record) {
        byte[] data = BleRadio.manufacturerData(record);
        if (data == null || data.length < 7) return null;
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            mac.append(i > 1 ? ":" : "").append(String.format("%02X", data[i] & 0xFF));
        }
        return new BreezeScanRecord(mac.toString());
    }
}
