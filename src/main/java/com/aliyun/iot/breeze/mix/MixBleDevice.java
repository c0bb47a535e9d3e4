/*
 * A facade over a BaseBleDevice that passes message building, sending, callback registration and
 * state queries straight to the wrapped device. The only logic of its own is in
 * sendProvisionMessage, which picks a send path by the concrete wrapper type. The nested
 * interfaces define the callbacks and error codes used by the send methods.
 */
package com.aliyun.iot.breeze.mix;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.mix.breeze.BreezeDeviceWrapper;
import com.aliyun.iot.breeze.mix.genie.GenieDeviceWrapper;

/**
 *  标品、信标通用蓝牙设备
 */
public class MixBleDevice {

    private static final String TAG = "MixBleDevice";

    /**
     * The delegate set in the constructor. Every method below calls it, so it must not be null.
     */
    private BaseBleDevice mBleDevice;

    public MixBleDevice(BaseBleDevice bleDevice) {
        mBleDevice = bleDevice;
    }

    public MixMessage newMessage(boolean crypted, int moduleId, byte[] data) {
        return mBleDevice.newMessage(crypted, moduleId, data);
    }

    public MixMessage newMessage(int moduleId, byte[] data) {
        return mBleDevice.newMessage(moduleId, data);
    }

    public void sendMessage(MixMessage message, ResponseCallback responseCallback) {
        mBleDevice.sendMessage(message, responseCallback);
    }

    /**
     * The path depends on the runtime type of the wrapped device, not on the message. Any type
     * other than the two shown is only logged, and the callback is never invoked.
     */
    public void sendProvisionMessage(MixMessage message, ResponseCallback responseCallback) {
        if (mBleDevice instanceof GenieDeviceWrapper) {
            // Genie devices receive only the parameters of the ControlMessage, so the message must
            // have been built from a ControlMessage. With a Breeze-only MixMessage,
            // getControlMessage returns null.
            mBleDevice.sendProvisionMessage(message.getControlMessage().getParameters(), responseCallback);
        } else if (mBleDevice instanceof BreezeDeviceWrapper) {
            // Breeze devices receive the whole MixMessage through the ordinary send path.
            mBleDevice.sendMessage(message,responseCallback);
        } else {
            ALog.d(TAG,"sendProvisionMessage() called with: message = [" + message + "], callback = [" + responseCallback + "]");
        }
    }

    public void sendMessage(byte[] msg, OperationCallback operationCallback) {
        mBleDevice.sendMessage(msg, operationCallback);
    }

    public void sendMessage(byte[] msg, OperationCallback operationCallback, SendConfig sendConfig) {
        mBleDevice.sendMessage(msg, operationCallback, sendConfig);
    }

    public void sendMessage(byte[] msg, ResponseCallback responseCallback) {
        mBleDevice.sendMessage(msg, responseCallback);
    }

    public void sendMessage(byte[] msg, ResponseCallback responseCallback, SendConfig sendConfig) {
        mBleDevice.sendMessage(msg, responseCallback, sendConfig);
    }

    public void addOnMessageCallback(OnMessageCallback onMessageCallback) {
        mBleDevice.addOnMessageCallback(onMessageCallback);
    }

    public void removeOnMessageCallback(OnMessageCallback onMessageCallback) {
        mBleDevice.removeOnMessageCallback(onMessageCallback);
    }

    public void setDeviceStateChangeListener(ConnectStateChangeCallback connectStateChangeCallback) {
        mBleDevice.setDeviceStateChangeListener(connectStateChangeCallback);
    }

    public boolean ready() {
        return mBleDevice.ready();
    }

    public BreezeDeviceDescriptor getDescriptor() {
        return mBleDevice.getDescriptor();
    }

    /**
     * Success is signalled by onOpSuccess and failures by onOpError. NO_ERROR is 1, not 0, and
     * ERROR_UNKNOWN is Integer.MAX_VALUE.
     */
    public interface OperationCallback {
        int NO_ERROR = 1;
        int ERROR_TIMEOUT = 2;
        int ERROR_GATT = 3;
        int ERROR_UNKNOWN = Integer.MAX_VALUE;

        void onOpSuccess();

        void onOpError(int code, String description);
    }

    /**
     * One callback carries both the outcome code and the response bytes. The codes share values
     * with OperationCallback.
     */
    public interface ResponseCallback {
        int NO_ERROR = 1;
        int ERROR_TIMEOUT = 2;
        int ERROR_GATT = 3;
        int ERROR_UNKNOWN = Integer.MAX_VALUE;

        void onResponse(int errorCode, byte[] response);
    }

    public interface OnMessageCallback {
        void onMessage(byte[] message);
    }
}
