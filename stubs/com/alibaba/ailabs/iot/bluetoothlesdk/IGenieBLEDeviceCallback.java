/* Stand-in for the Genie BLE SDK's device callback. */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.channel.LayerState;

public interface IGenieBLEDeviceCallback {
    void onlineStateChanged(boolean online);

    void onChannelStateChanged(LayerState state);
}
