package com.aliyun.iot.breeze.mix;

/**
 * 打开、关闭连接的回调。newState 为 BluetoothProfile 的连接状态，设备未知时 device 为 null
 */
public interface ConnectionCallback {
    void onConnectionStateChange(MixBleDevice device, int newState, int status);
}
