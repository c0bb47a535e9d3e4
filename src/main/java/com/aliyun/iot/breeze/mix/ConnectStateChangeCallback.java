package com.aliyun.iot.breeze.mix;

/**
 * 设备连接状态变化回调，参数顺序与 GATT 相同：先 status，后 newState
 */
public interface ConnectStateChangeCallback {
    void onConnectionStateChange(int status, int newState);
}
