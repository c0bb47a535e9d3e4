/*
 * Exposes open, close, auth and state queries of an IBreeze instance in terms of MixBleDescriptor,
 * MAC strings and mixed-device callbacks. Each connection notification from Breeze is turned into
 * a new MixBleDevice that wraps a BreezeDeviceWrapper before the caller's ConnectionCallback sees
 * it. When no IBreeze was supplied, open and close report at once with a null device and state and
 * status both 0. setAuthCallback then does nothing, and getDeviceState returns 0.
 */
package com.aliyun.iot.breeze.mix.breeze;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDescriptor;
import com.aliyun.iot.breeze.mix.MixBleDevice;

public class BreezeWrapper {
    private static final String TAG = "BreezeDelegate";
    /**
     * May be null, since the constructor accepts any value; every public method checks it before
     * use.
     */
    private IBreeze mBreeze;

    public BreezeWrapper(IBreeze breeze) {
        mBreeze = breeze;
    }

    /**
     * The caller gets the connection callback with a new device object on each state change Breeze
     * reports. Code comparing devices across notifications must not rely on reference identity.
     */
    public void open(boolean autoConnectBle, MixBleDescriptor mixDeviceDescriptor, final ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        ALog.d(TAG, "open " +
                "autoConnect:" + autoConnectBle +
                " mixDeviceDescriptor:" + mixDeviceDescriptor +
                " connectionCallback:" + connectionCallback +
                " connectConfig:" + connectConfig);

        // This fallback calls the callback synchronously with a null device, so ConnectionCallback
        // implementations must handle a null MixBleDevice.
        if (mBreeze == null) {
            ALog.e(TAG, "open mBreeze empty");
            if (connectionCallback != null) {
                connectionCallback.onConnectionStateChange(null, 0, 0);
            }
            return;
        }

        mBreeze.open(autoConnectBle, mixDeviceDescriptor.getBreezeDeviceDescriptor(),
                new IBreeze.ConnectionCallback() {
                    public void onConnectionStateChange(IBreezeDevice breezeDevice, int newState, int status) {
                        if (connectionCallback != null) {
                            // The wrapper and the MixBleDevice are linked both ways: the device
                            // holds the wrapper, and setMixBleDevice gives the wrapper a weak
                            // back-reference.
                            BreezeDeviceWrapper wrapper = new BreezeDeviceWrapper(breezeDevice);
                            MixBleDevice device = new MixBleDevice(wrapper);
                            wrapper.setMixBleDevice(device);
                            // Breeze's (newState, status) order is forwarded as is.
                            connectionCallback.onConnectionStateChange(device, newState, status);
                        }
                    }
                }, connectConfig);

    }

    /**
     * Same flow as the descriptor overload, but the target is addressed by MAC string and passed
     * straight to Breeze.
     */
    public void open(boolean autoConnectBle, String mac, final ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        ALog.d(TAG, "open " +
                "autoConnect:" + autoConnectBle +
                " mac:" + mac +
                " connectionCallback:" + connectionCallback +
                " connectConfig:" + connectConfig);
        if (mBreeze == null) {
            ALog.e(TAG, "open mBreeze empty");
            if (connectionCallback != null) {
                connectionCallback.onConnectionStateChange(null, 0, 0);
            }
            return;
        }

        mBreeze.open(autoConnectBle, mac,
                new IBreeze.ConnectionCallback() {
                    @Override
                    public void onConnectionStateChange(IBreezeDevice breezeDevice, int newState, int status) {
                        if (connectionCallback != null) {
                            BreezeDeviceWrapper wrapper = new BreezeDeviceWrapper(breezeDevice);
                            MixBleDevice device = new MixBleDevice(wrapper);
                            wrapper.setMixBleDevice(device);
                            connectionCallback.onConnectionStateChange(device, newState, status);
                        }
                    }
                }, connectConfig);

    }

    /**
     * Disconnect notifications also produce a fresh MixBleDevice, but unlike open the wrapper is
     * not given a back-reference through setMixBleDevice.
     */
    public void close(MixBleDescriptor mixBleDescriptor, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mixBleDescriptor:" + mixBleDescriptor + " ConnectionCallback:" + connectionCallback);
        if (mBreeze == null) {
            ALog.e(TAG, "close mBreeze empty");
            if (connectionCallback != null) {
                connectionCallback.onConnectionStateChange(null, 0, 0);
            }
            return;
        }
        mBreeze.close(mixBleDescriptor.getBreezeDeviceDescriptor(),
                new IBreeze.ConnectionCallback() {
                    @Override
                    public void onConnectionStateChange(IBreezeDevice breezeDevice, int newState, int status) {
                        if (connectionCallback != null) {
                            connectionCallback.onConnectionStateChange(
                                    new MixBleDevice(new BreezeDeviceWrapper(breezeDevice)), newState, status);
                        }
                    }
                });

    }

    /**
     * MAC-addressed form of close, with the same null-IBreeze fallback and per-notification device
     * wrapping.
     */
    public void close(String mac, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mac:" + mac + " ConnectionCallback:" + connectionCallback);
        if (mBreeze == null) {
            ALog.e(TAG, "close mBreeze empty");
            if (connectionCallback != null) {
                connectionCallback.onConnectionStateChange(null, 0, 0);
            }
            return;
        }
        mBreeze.close(mac,
                new IBreeze.ConnectionCallback() {
                    @Override
                    public void onConnectionStateChange(IBreezeDevice breezeDevice, int newState, int status) {
                        if (connectionCallback != null) {
                            connectionCallback.onConnectionStateChange(
                                    new MixBleDevice(new BreezeDeviceWrapper(breezeDevice)), newState, status);
                        }
                    }
                });

    }

    /**
     * With no IBreeze the callback is only logged and then dropped, and no error is reported to
     * the caller.
     */
    public void setAuthCallback(IAuthCallback callback) {
        ALog.d(TAG, "setAuthCallback iAuthCallback:" + callback);
        if (mBreeze != null) {
            mBreeze.setAuthCallback(callback);
        }
    }


    public int getDeviceState(String mac) {
        ALog.d(TAG, "getDeviceState mac:" + mac);
        // 0 is returned both when IBreeze is missing and when Breeze itself reports 0, so callers
        // cannot tell the two apart.
        int deviceState = 0;
        if (mBreeze != null) {
            deviceState = mBreeze.getDeviceState(mac);
        }
        return deviceState;
    }

}
