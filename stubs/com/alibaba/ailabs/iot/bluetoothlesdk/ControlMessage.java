/* Stand-in for the Genie BLE SDK's control message: its parameters and the listener of its reply. */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class ControlMessage {

    public enum Type {
        CONTROL
    }

    private final Type type;
    private final byte command;
    private final byte[] parameters;
    private IActionListener<byte[]> callback;

    public ControlMessage(Type type, byte command, byte[] parameters) {
        this.type = type;
        this.command = command;
        this.parameters = parameters;
    }

    public ControlMessage callback(IActionListener<byte[]> callback) {
        this.callback = callback;
        return this;
    }

    IActionListener<byte[]> getCallback() {
        return callback;
    }

    public byte[] getParameters() {
        return parameters;
    }
}
