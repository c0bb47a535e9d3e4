/* Stand-in for the Breeze BLE SDK's message: a command and its payload. */
package com.aliyun.iot.breeze.fragment;

public class BreezeMessage {
    private final boolean encrypt;
    private final int command;
    private final byte[] payload;

    public BreezeMessage(boolean encrypt, int command, byte[] payload) {
        this.encrypt = encrypt;
        this.command = command;
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
