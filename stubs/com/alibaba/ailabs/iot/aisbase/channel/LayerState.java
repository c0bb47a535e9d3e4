/* Stand-in for the Genie BLE SDK's channel states. */
package com.alibaba.ailabs.iot.aisbase.channel;

public enum LayerState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, AUTH_SUCCESSFUL
}
