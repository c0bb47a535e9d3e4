/*
 * Stand-in for the Breeze BLE SDK's device: one link to a peripheral of the stand-in radio. Sends
 * go to the peripheral; its reply goes to the response callback, or, for a send with an operation
 * callback, to the message callbacks. Link changes reach the channel's GATT callbacks.
 */
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.fragment.BreezeMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bleradio.BleRadio;

public class BreezeDevice implements IBreezeDevice {
    /** Result codes, the values MixBleDevice's callbacks share. */
    static final int NO_ERROR = 1, ERROR_GATT = 3;

    private final BleRadio.Peripheral peripheral;
    private final BreezeDeviceDescriptor descriptor;
    private final IChannel.RootCallback rootCallback = new IChannel.RootCallback();
    private final List<OnMessageCallback> messageCallbacks = new CopyOnWriteArrayList<>();

    public BreezeDevice(BleRadio.Peripheral peripheral) {
        this.peripheral = peripheral;
        descriptor = new BreezeDeviceDescriptor(peripheral.device(), peripheral.rssi,
                BreezeScanner.fromScanRecord(peripheral.scanRecord()));
    }

    public void onLinkState(int state) {
        rootCallback.onConnectionStateChange(null, BluetoothGatt.GATT_SUCCESS, state);
    }

    public BreezeMessage newMessage(boolean encrypt, int command, byte[] payload) {
        return new BreezeMessage(encrypt, command, payload);
    }

    public BreezeMessage newMessage(int command, byte[] payload) {
        return newMessage(false, command, payload);
    }

    public void sendMessage(BreezeMessage message, ResponseCallback callback) {
        sendMessage(message.getPayload(), callback, null);
    }

    public void sendMessage(byte[] bytes, IChannel.OperationCallback callback) {
        sendMessage(bytes, callback, null);
    }

    public void sendMessage(byte[] bytes, IChannel.OperationCallback callback, SendConfig config) {
        if (peripheral.send(bytes, reply -> {
            for (OnMessageCallback c : messageCallbacks) c.onMessage(reply);
        })) {
            callback.onOpSuccess();
        } else {
            callback.onOpError(ERROR_GATT, "not connected");
        }
    }

    public void sendMessage(byte[] bytes, ResponseCallback callback) {
        sendMessage(bytes, callback, null);
    }

    public void sendMessage(byte[] bytes, ResponseCallback callback, SendConfig config) {
        if (!peripheral.send(bytes, reply -> callback.onResponse(NO_ERROR, reply))) {
            callback.onResponse(ERROR_GATT, null);
        }
    }

    public void addOnMessageCallback(OnMessageCallback callback) {
        messageCallbacks.add(callback);
    }

    public void removeOnMessageCallback(OnMessageCallback callback) {
        messageCallbacks.remove(callback);
    }

    public boolean ready() {
        return peripheral.state() == BluetoothProfile.STATE_CONNECTED;
    }

    public IChannel getChannel() {
        return () -> rootCallback;
    }

    public BreezeDeviceDescriptor getDescriptor() {
        return descriptor;
    }
}
