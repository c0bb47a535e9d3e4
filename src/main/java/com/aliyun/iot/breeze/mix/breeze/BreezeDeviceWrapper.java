/*
 * Adapts one Breeze device to the mixed BLE device interface so callers can build, send and
 * receive messages without touching Breeze types. Each call is forwarded to the wrapped
 * BreezeDevice, and every caller callback is wrapped in a nested adapter class. Those adapters
 * translate the Breeze callback interfaces back to the MixBleDevice ones, and they log and drop
 * events when the inner callback is null. Connection state is watched by adding a GATT callback to
 * the device's channel, not through the Breeze message path.
 */
package com.aliyun.iot.breeze.mix.breeze;

import android.bluetooth.BluetoothGatt;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.mix.BaseBleDevice;
import com.aliyun.iot.breeze.mix.ConnectStateChangeCallback;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.aliyun.iot.breeze.mix.MixMessage;

import java.lang.ref.WeakReference;

public class BreezeDeviceWrapper implements BaseBleDevice {
    private static final String TAG = "BreezeDeviceWrapper";

    private BreezeDevice mBreezeDevice;

    private WeakReference<MixBleDevice> mMixBleDeviceRef;

    public BreezeDeviceWrapper(IBreezeDevice breezeDevice) {
        // The cast means only a BreezeDevice can be passed here; any other IBreezeDevice
        // implementation throws ClassCastException at construction.
        mBreezeDevice = (BreezeDevice) breezeDevice;
        // A WeakReference holding null replaces a null field, so a get() call before
        // setMixBleDevice returns null instead of throwing.
        mMixBleDeviceRef = new WeakReference<MixBleDevice>(null);
    }

    /**
     * Holding the owning MixBleDevice weakly keeps this wrapper from stopping that device from
     * being garbage collected.
     */
    public void setMixBleDevice(MixBleDevice mixBleDevice) {
        mMixBleDeviceRef = new WeakReference<MixBleDevice>(mixBleDevice);
    }

    @Override
    public MixMessage newMessage(boolean encrypt, int command, byte[] data) {
        // The BreezeMessage built by the device is boxed in a MixMessage, and sendMessage unwraps
        // it again with GetBreezeMessage.
        return new MixMessage(mBreezeDevice.newMessage(encrypt, command, data));
    }

    @Override
    public MixMessage newMessage(int command, byte[] data) {
        return new MixMessage(mBreezeDevice.newMessage(command, data));
    }


    @Override
    public void sendMessage(MixMessage message, MixBleDevice.ResponseCallback responseCallback) {
        // A new ResponseCallbackWrapper is built for every send, so a null responseCallback only
        // logs an error when the response arrives.
        mBreezeDevice.sendMessage(message.GetBreezeMessage(), new ResponseCallbackWrapper(responseCallback));
    }

    @Override
    public void sendProvisionMessage(byte[] payload, MixBleDevice.ResponseCallback callback) {
        // command type 13: provisioning
        BreezeMessage msg = mBreezeDevice.newMessage(13, payload);
        mBreezeDevice.sendMessage(msg, new ResponseCallbackWrapper(callback));
    }


    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.OperationCallback callback) {
        // The raw-byte overloads choose the adapter by callback type: OperationCallback goes
        // through OperationCallbackWrapper, ResponseCallback through ResponseCallbackWrapper.
        mBreezeDevice.sendMessage(bytes, new OperationCallbackWrapper(callback));
    }

    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.OperationCallback callback, SendConfig sendConfig) {
        mBreezeDevice.sendMessage(bytes, new OperationCallbackWrapper(callback), sendConfig);
    }

    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.ResponseCallback callback) {
        mBreezeDevice.sendMessage(bytes, new ResponseCallbackWrapper(callback));
    }


    @Override
    public void sendMessage(byte[] message, MixBleDevice.ResponseCallback responseCallback, SendConfig sendConfig) {
        mBreezeDevice.sendMessage(message, new ResponseCallbackWrapper(responseCallback), sendConfig);
    }

    @Override
    public void addOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback) {
        mBreezeDevice.addOnMessageCallback(new OnMessageCallbackWrapper(onMessageCallback));

    }

    @Override
    public void removeOnMessageCallback(MixBleDevice.OnMessageCallback callback) {
        // This builds a new wrapper rather than reusing the one registered earlier. Because
        // OnMessageCallbackWrapper equality compares the inner callback by identity, any
        // equals/hashCode-based lookup treats it as the entry added for the same callback.
        mBreezeDevice.removeOnMessageCallback(new OnMessageCallbackWrapper(callback));
    }


    @Override
    public boolean ready() {
        return mBreezeDevice.ready();
    }

    @Override
    public void setDeviceStateChangeListener(final ConnectStateChangeCallback connectionCallback) {
        // Every call adds another GATT callback to the channel's root callback, and no removal is
        // done here, so repeated calls stack listeners.
        mBreezeDevice.getChannel().getRootCallback().addCallback(
                new NoopBluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        // The GATT callback's (status, newState) order is passed through
                        // unchanged, with the BluetoothGatt argument dropped.
                        connectionCallback.onConnectionStateChange(status, newState);
                    }
                });
    }


    public BreezeDeviceDescriptor getDescriptor() {
        return mBreezeDevice.getDescriptor();
    }


    /**
     * Equality and hash are both based on the identity of the wrapped callback, so two wrappers
     * around the same object match and two wrappers around equal but distinct objects do not.
     */
    public static class OnMessageCallbackWrapper implements IBreezeDevice.OnMessageCallback {

        private MixBleDevice.OnMessageCallback mOnMessageCallback;

        public OnMessageCallbackWrapper(MixBleDevice.OnMessageCallback onMessageCallback) {
            mOnMessageCallback = onMessageCallback;
        }

        @Override
        public void onMessage(byte[] bytes) {
            // A null inner callback is tolerated at construction and only detected here, where the
            // message is logged and discarded.
            if (mOnMessageCallback == null) {
                ALog.e(TAG, "OnMessageCallbackWrapper onMessage error mOnMessageCallback empty");
                return;
            }
            mOnMessageCallback.onMessage(bytes);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof OnMessageCallbackWrapper
                    && ((OnMessageCallbackWrapper) o).mOnMessageCallback == mOnMessageCallback;
        }

        @Override
        public int hashCode() {
            // identityHashCode agrees with the == comparison in equals, and a null callback hashes
            // to 0.
            return System.identityHashCode(mOnMessageCallback);
        }
    }

    /**
     * No equals override here, so response wrappers are only ever compared by their own identity.
     */
    public static class ResponseCallbackWrapper implements IBreezeDevice.ResponseCallback {
        private MixBleDevice.ResponseCallback mResponseCallback;

        public ResponseCallbackWrapper(MixBleDevice.ResponseCallback responseCallback) {
            mResponseCallback = responseCallback;
        }

        @Override
        public void onResponse(int code, byte[] data) {
            if (mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapper onResponse error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(code, data);
        }
    }

    /**
     * Bridges channel-level operation results (success, or error with code and message) back to
     * the mixed-device OperationCallback.
     */
    public static class OperationCallbackWrapper implements IChannel.OperationCallback {
        private MixBleDevice.OperationCallback mOperationCallback;

        public OperationCallbackWrapper(MixBleDevice.OperationCallback operationCallback) {
            mOperationCallback = operationCallback;
        }

        @Override
        public void onOpSuccess() {
            if (mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onOpSuccess error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpSuccess();
        }

        @Override
        public void onOpError(int code, String msg) {
            if (mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onOpError error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpError(code, msg);
        }
    }

}
