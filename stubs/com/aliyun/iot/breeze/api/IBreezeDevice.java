/* Stand-in for the Breeze BLE SDK's device type: its message and response callbacks. */
package com.aliyun.iot.breeze.api;

public interface IBreezeDevice {

    interface OnMessageCallback {
        void onMessage(byte[] message);
    }

    interface ResponseCallback {
        void onResponse(int code, byte[] response);
    }
}
