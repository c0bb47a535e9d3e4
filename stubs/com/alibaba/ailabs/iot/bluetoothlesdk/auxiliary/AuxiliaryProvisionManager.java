/* Stand-in for the Genie BLE SDK's status hub: hands a device's reports to the listeners of its MAC. */
package com.alibaba.ailabs.iot.bluetoothlesdk.auxiliary;

import com.alibaba.ailabs.iot.bluetoothlesdk.interfaces.AuxiliaryDeviceStatusListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuxiliaryProvisionManager {
    private static final AuxiliaryProvisionManager INSTANCE = new AuxiliaryProvisionManager();
    private final Map<String, List<AuxiliaryDeviceStatusListener>> listeners = new ConcurrentHashMap<>();

    public static AuxiliaryProvisionManager getInstance() {
        return INSTANCE;
    }

    public void registerAuxiliaryDeviceStatusListener(String mac, AuxiliaryDeviceStatusListener listener) {
        listeners.computeIfAbsent(mac, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterAuxiliaryDeviceStatusListener(String mac, AuxiliaryDeviceStatusListener listener) {
        listeners.getOrDefault(mac, Collections.emptyList()).remove(listener);
    }

    public void onDeviceStatus(String mac, byte[] status) {
        for (AuxiliaryDeviceStatusListener l : listeners.getOrDefault(mac, Collections.emptyList())) {
            l.onDeviceStatusChange(status);
        }
    }
}
