/* Stand-in for the Genie BLE SDK's scan strategy: once registered, the manager reports the
 * advertisements it recognises (manufacturer data of the radio's company id). */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import bleradio.BleRadio;

public class GenieSpeakerScanStrategy {
    private static final GenieSpeakerScanStrategy INSTANCE = new GenieSpeakerScanStrategy();

    public static GenieSpeakerScanStrategy getInstance() {
        return INSTANCE;
    }

    public void register() {
        GenieBLEDeviceManager.getInstance().addStrategy(this);
    }

    boolean recognises(byte[] record) {
        return BleRadio.manufacturerData(record) != null;
    }
}
