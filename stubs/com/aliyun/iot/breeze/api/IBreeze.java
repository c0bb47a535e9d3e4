/*
 * Stand-in for the Breeze BLE SDK's connection service (a class here, made with new IBreeze()):
 * opens and closes links to the stand-in radio's peripherals and reports each link state
 * (BluetoothProfile.STATE_*) to the caller's callback.
 */
package com.aliyun.iot.breeze.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bleradio.BleRadio;

public class IBreeze {

    public interface ConnectionCallback {
        void onConnectionStateChange(IBreezeDevice device, int newState, int status);
    }

    private final Map<String, BreezeDevice> devices = new ConcurrentHashMap<>();
    private IAuthCallback authCallback;

    public void open(boolean autoConnect, BreezeDeviceDescriptor descriptor, ConnectionCallback callback, ConnectConfig config) {
        open(autoConnect, descriptor.getBreezeScanRecord().getMac(), callback, config);
    }

    /** A MAC out of range, or one already linked, gets DISCONNECTED with GATT_FAILURE. */
    public void open(boolean autoConnect, String mac, ConnectionCallback callback, ConnectConfig config) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        BreezeDevice device = p == null ? null : new BreezeDevice(p);
        if (device != null && p.connect(state -> {
            device.onLinkState(state);
            callback.onConnectionStateChange(device, state, BluetoothGatt.GATT_SUCCESS);
        })) {
            devices.put(mac, device);
        } else {
            callback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, BluetoothGatt.GATT_FAILURE);
        }
    }

    public void close(BreezeDeviceDescriptor descriptor, ConnectionCallback callback) {
        close(descriptor.getBreezeScanRecord().getMac(), callback);
    }

    /** A link that is not up is reported DISCONNECTED at once. */
    public void close(String mac, ConnectionCallback callback) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        BreezeDevice device = devices.get(mac);
        if (p == null || !p.disconnect(state -> callback.onConnectionStateChange(device, state, BluetoothGatt.GATT_SUCCESS))) {
            callback.onConnectionStateChange(device, BluetoothProfile.STATE_DISCONNECTED, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void setAuthCallback(IAuthCallback callback) {
        authCallback = callback;
    }

    public int getDeviceState(String mac) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        return p == null ? BluetoothProfile.STATE_DISCONNECTED : p.state();
    }
}
