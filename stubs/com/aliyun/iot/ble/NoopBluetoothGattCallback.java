/* Stand-in for the vendor BLE library's GATT callback that does nothing until overridden. */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGattCallback;

public class NoopBluetoothGattCallback extends BluetoothGattCallback {
}
