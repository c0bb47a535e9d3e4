/*
 * Stand-in for the Genie BLE SDK's device: a link to a peripheral of the stand-in radio. Link
 * changes reach the device callback as channel states, authentication following the connection;
 * an authenticated link's state is AUTH_SUCCESSFUL until it drops.
 * A command's reply comes as a status report of the device, a message's to its listener.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.auxiliary.AuxiliaryProvisionManager;

import java.util.function.Consumer;

import bleradio.BleRadio;

public class GenieBLEDevice {
    private static final int ERROR_NO_LINK = -1;

    private final String mac;
    private volatile IGenieBLEDeviceCallback callback;
    private volatile boolean authenticated;

    GenieBLEDevice(String mac) {
        this.mac = mac;
    }

    public String getAddress() {
        return mac;
    }

    public void setGenieBLEDeviceCallback(IGenieBLEDeviceCallback callback) {
        this.callback = callback;
    }

    public LayerState getConnectionState() {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        LayerState state = layer(p == null ? BluetoothProfile.STATE_DISCONNECTED : p.state());
        return state == LayerState.CONNECTED && authenticated ? LayerState.AUTH_SUCCESSFUL : state;
    }

    private static LayerState layer(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING: return LayerState.CONNECTING;
            case BluetoothProfile.STATE_CONNECTED: return LayerState.CONNECTED;
            case BluetoothProfile.STATE_DISCONNECTING: return LayerState.DISCONNECTING;
            default: return LayerState.DISCONNECTED;
        }
    }

    private void channel(LayerState state) {
        IGenieBLEDeviceCallback c = callback;
        if (c != null) c.onChannelStateChanged(state);
    }

    public void connect(Context context, IActionListener<BluetoothDevice> listener) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        if (p == null || !p.connect(state -> {
            authenticated = state == BluetoothProfile.STATE_CONNECTED;
            channel(layer(state));
            if (authenticated) {
                channel(LayerState.AUTH_SUCCESSFUL);
                listener.onSuccess(p.device());
            }
        })) {
            listener.onFailure(ERROR_NO_LINK, "cannot connect " + mac);
        }
    }

    public void disconnect(IActionListener<BluetoothDevice> listener) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        if (p == null || !p.disconnect(state -> {
            if (state == BluetoothProfile.STATE_DISCONNECTED) listener.onSuccess(p.device());
        })) {
            listener.onFailure(ERROR_NO_LINK, "not connected " + mac);
        }
    }

    private boolean send(byte[] bytes, Consumer<byte[]> reply) {
        BleRadio.Peripheral p = BleRadio.get().find(mac);
        return p != null && p.send(bytes, reply);
    }

    public void sendAISCommand(byte[] command, ICommandSendListener listener) {
        if (send(command, reply -> AuxiliaryProvisionManager.getInstance().onDeviceStatus(mac, reply))) {
            listener.onSent();
        } else {
            listener.onFailure(ERROR_NO_LINK, "not connected " + mac);
        }
    }

    public void sendMessage(Context context, ControlMessage message) {
        IActionListener<byte[]> listener = message.getCallback();
        if (!send(message.getParameters(), listener::onSuccess)) {
            listener.onFailure(ERROR_NO_LINK, "not connected " + mac);
        }
    }

    public void sendAuxiliaryProvisionMessage(Context context, byte[] data, IActionListener<byte[]> listener) {
        if (!send(data, listener::onSuccess)) {
            listener.onFailure(ERROR_NO_LINK, "not connected " + mac);
        }
    }
}
