/*
 * Receives one scan hit: the device descriptor, the RSSI and the raw advertisement bytes.
 */
package com.aliyun.iot.breeze.mix;

/**
 * 扫描结果回调，每发现一个设备回调一次
 */
public interface LeScanCallBack {
    void onLeScan(MixBleDescriptor descriptor, int rssi, byte[] scanRecord);
}
