/* Stand-in for the Breeze BLE SDK's entry class: only its UI-thread handler, posting on the main looper. */
package com.aliyun.iot.breeze;

import bleradio.BleRadio;

public class Breeze {
    public static void postDelayed2UiHandler(Runnable r, long delayMillis) {
        BleRadio.post(delayMillis, r);
    }

    public static void removeUiHandler(Runnable r) {
        BleRadio.cancel(r);
    }
}
