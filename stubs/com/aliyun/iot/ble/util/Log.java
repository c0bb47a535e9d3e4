/* Stand-in for the vendor BLE SDK's log helper: writes to android.util.Log. */
package com.aliyun.iot.ble.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
