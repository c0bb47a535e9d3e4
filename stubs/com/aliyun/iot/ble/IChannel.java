/* Stand-in for the vendor BLE library's channel: its root GATT callback and operation callback. */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IChannel {

    RootCallback getRootCallback();

    interface OperationCallback {
        void onOpSuccess();

        void onOpError(int code, String message);
    }

    /** Hands each connection change on to the callbacks added to it. */
    class RootCallback extends BluetoothGattCallback {
        private final List<BluetoothGattCallback> callbacks = new CopyOnWriteArrayList<>();

        public void addCallback(BluetoothGattCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            for (BluetoothGattCallback c : callbacks) c.onConnectionStateChange(gatt, status, newState);
        }
    }
}
