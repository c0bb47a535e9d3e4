/* Stand-in for the Genie BLE SDK's listener told when a command has been written. */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface ICommandSendListener {
    void onSent();

    void onFailure(int errorCode, String errorMessage);
}
