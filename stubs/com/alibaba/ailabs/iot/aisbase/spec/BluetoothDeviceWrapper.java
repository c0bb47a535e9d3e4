/* Stand-in for the Genie BLE SDK's scan hit: the device, its RSSI and its advertisement. */
package com.alibaba.ailabs.iot.aisbase.spec;

import android.bluetooth.BluetoothDevice;

import bleradio.BleRadio;

public class BluetoothDeviceWrapper {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] record;

    public BluetoothDeviceWrapper(BluetoothDevice device, int rssi, byte[] record) {
        this.device = device;
        this.rssi = rssi;
        this.record = record;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public ScanRecord getScanRecord() {
        return new ScanRecord();
    }

    /** The manufacturer data; null when the advertisement carries none. */
    public ManufactureData getAisManufactureDataADV() {
        byte[] data = BleRadio.manufacturerData(record);
        return data == null || data.length == 0 ? null : new ManufactureData(data[0] & 0xFF);
    }

    public class ScanRecord {
        public byte[] getBytes() {
            return record;
        }
    }

    public static class ManufactureData {
        private final int subtype;

        ManufactureData(int subtype) {
            this.subtype = subtype;
        }

        public int getBluetoothSubtype() {
            return subtype;
        }
    }
}
