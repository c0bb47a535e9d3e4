/*
 * Abstracts a Bluetooth LE device for sending and receiving. A MixMessage is built from a command
 * and a payload, optionally flagged for encryption, and then sent with a response callback. Raw
 * byte arrays and provisioning payloads can also be sent, each with a response or operation
 * callback and optionally a SendConfig. Incoming messages reach the OnMessageCallback listeners
 * that were added. Connection changes go to the listener set with setDeviceStateChangeListener,
 * while ready() and getDescriptor() report the device's status and identity.
 */
package com.aliyun.iot.breeze.mix;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.SendConfig;

/**
 * 标品、信标蓝牙设备的统一接口，MixBleDevice 通过它调用 Breeze 或 Genie 设备
 */
public interface BaseBleDevice {

    MixMessage newMessage(boolean encrypt, int command, byte[] data);

    MixMessage newMessage(int command, byte[] data);

    void sendMessage(MixMessage message, MixBleDevice.ResponseCallback responseCallback);

    void sendProvisionMessage(byte[] payload, MixBleDevice.ResponseCallback responseCallback);

    void sendMessage(byte[] bytes, MixBleDevice.OperationCallback operationCallback);

    void sendMessage(byte[] bytes, MixBleDevice.OperationCallback operationCallback, SendConfig sendConfig);

    void sendMessage(byte[] bytes, MixBleDevice.ResponseCallback responseCallback);

    void sendMessage(byte[] bytes, MixBleDevice.ResponseCallback responseCallback, SendConfig sendConfig);

    void addOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback);

    void removeOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback);

    boolean ready();

    void setDeviceStateChangeListener(ConnectStateChangeCallback connectStateChangeCallback);

    BreezeDeviceDescriptor getDescriptor();
}
