/*
 * Wraps the Genie scan result for one device, together with a Breeze descriptor built from that
 * result's device, RSSI and parsed scan record. isBreeze tells callers which protocol stack should
 * handle the device.
 */
package com.aliyun.iot.breeze.mix;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.BreezeScanner;

/**
 * 标品、信标通用从BLE扫描过程中获取到的描述信息的包装类
 */
public class MixBleDescriptor {
    private BluetoothDeviceWrapper mBluetoothDeviceWrapper;
    private BreezeDeviceDescriptor mBreezeDeviceDescriptor;

    /**
     * The Breeze descriptor is built right away from the scan record bytes, so it exists even for
     * devices that later take the Genie path.
     */
    public MixBleDescriptor(BluetoothDeviceWrapper bluetoothDeviceWrapper) {
        mBluetoothDeviceWrapper = bluetoothDeviceWrapper;

        mBreezeDeviceDescriptor = new BreezeDeviceDescriptor(bluetoothDeviceWrapper.getBluetoothDevice(),
                bluetoothDeviceWrapper.getRssi(), BreezeScanner.fromScanRecord(bluetoothDeviceWrapper.getScanRecord().getBytes()));
    }

    /**
     * Reads the subtype from the manufacturer advertising data on every call. Subtype 8 gives true
     * and subtype 9 gives false.
     */
    public boolean isBreeze() {
        //子类型不超过8为Breeze协议
        return mBluetoothDeviceWrapper.getAisManufactureDataADV().getBluetoothSubtype() <= 8 ? true : false;
    }

    public BreezeDeviceDescriptor getBreezeDeviceDescriptor() {
        return mBreezeDeviceDescriptor;
    }
}
