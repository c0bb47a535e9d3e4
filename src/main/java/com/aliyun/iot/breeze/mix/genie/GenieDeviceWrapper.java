/*
 * Adapts one GenieBLEDevice to the BaseBleDevice interface, so that MixBleDevice can send
 * commands, receive auxiliary status bytes and follow connection state. Each send call wraps the
 * caller's ResponseCallback or OperationCallback in a listener type the Genie SDK accepts, and
 * these wrappers turn SDK success into code 0 and pass on failure codes. Connection events arrive
 * as LayerState values and are turned into BluetoothProfile states by
 * GenieBLEDeviceCallbackWrapper, which remembers the last state it reported. setMixBleDevice must
 * run before setDeviceStateChangeListener, because the state wrapper copies the weak reference
 * when it is created.
 */
package com.aliyun.iot.breeze.mix.genie;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.ControlMessage;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.IGenieBLEDeviceCallback;
import com.alibaba.ailabs.iot.bluetoothlesdk.auxiliary.AuxiliaryProvisionManager;
import com.alibaba.ailabs.iot.bluetoothlesdk.interfaces.AuxiliaryDeviceStatusListener;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.mix.BaseBleDevice;
import com.aliyun.iot.breeze.mix.ConnectStateChangeCallback;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.aliyun.iot.breeze.mix.MixMessage;

import java.lang.ref.WeakReference;

public class GenieDeviceWrapper implements BaseBleDevice{


    private static final String TAG = "GenieDeviceWrapper";

    private GenieBLEDevice mGenieBLEDevice;

    /**
     * Only the most recent listener wrappers are kept; each set or add call replaces the field.
     */
    protected GenieBLEDeviceCallbackWrapper mGenieBLEDeviceCallbackWrapper;
    protected OnMessageCallbackWrapper mOnMessageCallbackWrapper;

    private Context mContext;

    /**
     * The back-reference to the owning MixBleDevice is weak, so get() can return null once that
     * device is no longer strongly held elsewhere.
     */
    private WeakReference<MixBleDevice> mMixBleDeviceRef;

    public void setMixBleDevice(MixBleDevice mixBleDevice) {
        this.mMixBleDeviceRef = new WeakReference<>(mixBleDevice);
    }

    public GenieDeviceWrapper(GenieBLEDevice genieBLEDevice, Context context) {
        this.mGenieBLEDevice = genieBLEDevice;
        this.mContext = context;
    }

    /**
     * Always builds a CONTROL ControlMessage with the fixed byte 0x02 and the given payload,
     * whatever encrypt and cmdType are.
     */
    @Override
    public MixMessage newMessage(boolean encrypt, int cmdType, byte[] payload) {
        ControlMessage controlMessage = new ControlMessage(ControlMessage.Type.CONTROL, (byte)0x02, payload);
        return new MixMessage(controlMessage);
    }

    @Override
    public MixMessage newMessage(int cmdType, byte[] payload) {
        return newMessage(false, cmdType, payload);
    }

    /**
     * The response wrapper is attached to the message's ControlMessage through callback(...)
     * before it is sent, so the SDK's success or failure reaches responseCallback as code 0 or the
     * error code.
     */
    @Override
    public void sendMessage(MixMessage mixMessage, MixBleDevice.ResponseCallback responseCallback) {
        mGenieBLEDevice.sendMessage(mContext, mixMessage.getControlMessage().callback(new ResponseCallbackWrapperEx(responseCallback)));
    }

    @Override
    public void sendProvisionMessage(byte[] bytes, MixBleDevice.ResponseCallback responseCallback) {
        // Auxiliary provisioning bytes go through their own SDK call; the result is reported as
        // code 0 or the error code, with no payload.
        mGenieBLEDevice.sendAuxiliaryProvisionMessage(mContext, bytes, new ResponseCallbackWrapperEx(responseCallback));
    }

    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.OperationCallback operationCallback) {
        sendMessage(bytes, operationCallback, null);
    }

    /**
     * Both byte overloads send through sendAISCommand; the success callback fires when the SDK
     * reports the command sent, not when the device replies.
     */
    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.OperationCallback operationCallback, SendConfig sendConfig) {
        mGenieBLEDevice.sendAISCommand(bytes, new OperationCallbackWrapper(operationCallback));
    }

    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.ResponseCallback responseCallback) {
        sendMessage(bytes, responseCallback, null);
    }

    @Override
    public void sendMessage(byte[] bytes, MixBleDevice.ResponseCallback responseCallback, SendConfig sendConfig) {
        // Success and failure both reach the caller as onResponse with null data, so no reply
        // bytes come back this way.
        mGenieBLEDevice.sendAISCommand(bytes,
            new ResponseCallbackWrapper(responseCallback));
    }

    /**
     * Only one message callback is kept: a second call replaces the stored wrapper and registers
     * it too, while the first registration stays in place.
     */
    @Override
    public void addOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback) {
        mOnMessageCallbackWrapper = new OnMessageCallbackWrapper(onMessageCallback);
        AuxiliaryProvisionManager.getInstance().registerAuxiliaryDeviceStatusListener(mGenieBLEDevice.getAddress(),
            mOnMessageCallbackWrapper);
    }

    /**
     * The argument is not used; this unregisters whichever wrapper addOnMessageCallback stored
     * last for this device's address.
     */
    @Override
    public void removeOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback) {
        AuxiliaryProvisionManager.getInstance().unregisterAuxiliaryDeviceStatusListener(mGenieBLEDevice.getAddress(),
            mOnMessageCallbackWrapper);
    }

    /**
     * Passes the raw auxiliary device status bytes to OnMessageCallback.onMessage unchanged, and
     * drops them with an error log if the callback is null.
     */
    public static class OnMessageCallbackWrapper implements AuxiliaryDeviceStatusListener {

        private MixBleDevice.OnMessageCallback mOnMessageCallback;

        public OnMessageCallbackWrapper(MixBleDevice.OnMessageCallback onMessageCallback) {
            mOnMessageCallback = onMessageCallback;
        }

        @Override
        public void onDeviceStatusChange(byte[] bytes) {

            if (mOnMessageCallback == null) {
                ALog.e(TAG, "OnMessageCallbackWrapper onDeviceStatusChange error mOnMessageCallback empty");
                return;
            }
            mOnMessageCallback.onMessage(bytes);
        }
    }

    /**
     * Always logs and returns null, so a caller that needs a Breeze descriptor gets nothing from
     * this device type.
     */
    @Override
    public BreezeDeviceDescriptor getDescriptor() {
        ALog.e(TAG, "getDescriptor empty");
        return null;
    }

    /**
     * Maps ICommandSendListener to ResponseCallback: onSent becomes onResponse(0, null), and
     * onFailure becomes onResponse(errorCode, null) with the message dropped.
     */
    public static class ResponseCallbackWrapper implements ICommandSendListener {

        private MixBleDevice.ResponseCallback mResponseCallback;

        public ResponseCallbackWrapper(MixBleDevice.ResponseCallback responseCallback) {
            mResponseCallback = responseCallback;
        }

        @Override
        public void onSent() {
            if (mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapper onSent error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(0, null);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {

            if (mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapper onFailure error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(errorCode, null);
        }
    }

    /**
     * Generic IActionListener adapter; the success value of type T is discarded and only code 0 is
     * reported.
     */
    public static class ResponseCallbackWrapperEx<T> implements IActionListener<T> {

        private MixBleDevice.ResponseCallback mResponseCallback;

        public ResponseCallbackWrapperEx(MixBleDevice.ResponseCallback responseCallback) {
            mResponseCallback = responseCallback;
        }

        @Override
        public void onSuccess(T t) {
            if (mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapperEx onSuccess error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(0, null);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {

            if (mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapper onFailure error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(errorCode, null);
        }
    }

    /**
     * Maps send results to OperationCallback; unlike the response wrappers, it passes the error
     * message on as well.
     */
    public static class OperationCallbackWrapper implements ICommandSendListener {

        private MixBleDevice.OperationCallback mOperationCallback;

        public OperationCallbackWrapper(MixBleDevice.OperationCallback operationCallback) {
            mOperationCallback = operationCallback;
        }

        @Override
        public void onSent() {
            if (mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onSent error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpSuccess();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onFailure error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpError(errorCode, errorMessage);
        }
    }

    public static class GenieBLEDeviceCallbackWrapper implements IGenieBLEDeviceCallback {

        private ConnectStateChangeCallback mConnectionCallback;
        /**
         * Starts as 0, the value of BluetoothProfile.STATE_DISCONNECTED, so the first event
         * reports DISCONNECTED as the previous state.
         */
        private int lastState;

        public GenieBLEDeviceCallbackWrapper(ConnectStateChangeCallback connectionCallback, WeakReference<MixBleDevice> mixBleDeviceRef) {
            mConnectionCallback = connectionCallback;
            this.mMixBleDeviceRef = mixBleDeviceRef;
        }

        private WeakReference<MixBleDevice> mMixBleDeviceRef;

        @Override
        public void onlineStateChanged(boolean online) {
            ALog.d(TAG, "GenieBLEDeviceCallbackWrapper onlineStateChanged b:" + online);
        }

        @Override
        public void onChannelStateChanged(LayerState layerState) {

            // The device is read only for logging; a collected MixBleDevice gives null here
            // without changing the outcome.
            MixBleDevice mixBleDevice = mMixBleDeviceRef.get();

            ALog.d(TAG, "GenieBLEDeviceCallbackWrapper onChannelStateChanged layerState:" + layerState
                    + " mConnectionCallback:" + mConnectionCallback
                    + " mixBleDevice:" + mixBleDevice
            );

            // The device counts as connected only once authentication has succeeded
            if (LayerState.CONNECTING == layerState) {
                // lastState goes into the callback's first (status) argument, so listeners receive
                // previous state and new state, not a GATT status.
                mConnectionCallback.onConnectionStateChange(lastState, BluetoothProfile.STATE_CONNECTING);
                lastState = BluetoothProfile.STATE_CONNECTING;
            }
            else if (LayerState.DISCONNECTING == layerState) {
                mConnectionCallback.onConnectionStateChange(lastState, BluetoothProfile.STATE_DISCONNECTING);
                lastState = BluetoothProfile.STATE_DISCONNECTING;
            }
            else if (LayerState.DISCONNECTED == layerState) {
                mConnectionCallback.onConnectionStateChange(lastState, BluetoothProfile.STATE_DISCONNECTED);
                lastState = BluetoothProfile.STATE_DISCONNECTED;
            }
            else if (LayerState.AUTH_SUCCESSFUL == layerState) {
                // Trace: CONNECTING and then AUTH_SUCCESSFUL give (0, STATE_CONNECTING) and then
                // (STATE_CONNECTING, STATE_CONNECTED). A plain CONNECTED layer state, or any other
                // value, matches no branch, so it reports nothing and leaves lastState unchanged.
                mConnectionCallback.onConnectionStateChange(lastState, BluetoothProfile.STATE_CONNECTED);
                lastState = BluetoothProfile.STATE_CONNECTED;
            }
        }
    }

    /**
     * Each call installs a new wrapper in the SDK device, which resets lastState to 0, and it
     * captures mMixBleDeviceRef as it is at that moment.
     */
    @Override
    public void setDeviceStateChangeListener(ConnectStateChangeCallback connectionCallback) {
        mGenieBLEDeviceCallbackWrapper = new GenieBLEDeviceCallbackWrapper(connectionCallback, this.mMixBleDeviceRef);
        mGenieBLEDevice.setGenieBLEDeviceCallback(mGenieBLEDeviceCallbackWrapper);

    }

    /**
     * Always reports ready, whatever the connection state is.
     */
    @Override
    public boolean ready() {
        return true;
    }
}
