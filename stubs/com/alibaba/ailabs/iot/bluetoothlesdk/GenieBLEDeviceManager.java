/*
 * Stand-in for the Genie BLE SDK's device manager: scans the stand-in radio (each advertisement a
 * registered strategy recognises is reported once per scan, unless duplicates are allowed, until
 * the timeout or stopLeScan), and finds devices by MAC.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import bleradio.BleRadio;

public class GenieBLEDeviceManager {
    private static final GenieBLEDeviceManager INSTANCE = new GenieBLEDeviceManager();
    private static final Map<String, GenieBLEDevice> devices = new ConcurrentHashMap<>();

    private final Set<GenieSpeakerScanStrategy> strategies = new CopyOnWriteArraySet<>();
    private Runnable scan;
    private GenieBLEDeviceManagerCallback scanCallback;

    public static GenieBLEDeviceManager getInstance() {
        return INSTANCE;
    }

    /** The device found by MAC earlier, else null. */
    public static GenieBLEDevice getRemoteGenieBLEDevice(String mac) {
        return mac == null ? null : devices.get(mac);
    }

    void addStrategy(GenieSpeakerScanStrategy strategy) {
        strategies.add(strategy);
    }

    private boolean recognised(byte[] record) {
        for (GenieSpeakerScanStrategy s : strategies) {
            if (s.recognises(record)) return true;
        }
        return false;
    }

    /** One scan at a time: a new one ends the last. */
    public synchronized boolean startLeScan(Context context, int timeoutMillis, boolean allowDuplicates,
                                            GenieBLEDeviceManagerCallback callback) {
        stopLeScan(context, null);
        final long end = SystemClock.uptimeMillis() + timeoutMillis;
        final Set<String> seen = new HashSet<>();
        scanCallback = callback;
        scan = new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() >= end) {
                    stopLeScan(context, null);
                    return;
                }
                BleRadio.post(BleRadio.ADV_INTERVAL, this);
                for (BleRadio.Peripheral p : BleRadio.get().peripherals()) {
                    byte[] record = p.scanRecord();
                    if (scan == this && recognised(record) && (allowDuplicates || seen.add(p.mac))) {
                        BluetoothDeviceWrapper hit = new BluetoothDeviceWrapper(p.device(), p.rssi, record);
                        callback.onAliBLEDeviceFound(hit,
                                new BluetoothDeviceSubtype(hit.getAisManufactureDataADV().getBluetoothSubtype()));
                    }
                }
            }
        };
        callback.onStartScan();
        BleRadio.post(BleRadio.ADV_INTERVAL, scan);
        return true;
    }

    public synchronized void stopLeScan(Context context, GenieBLEDeviceManagerCallback callback) {
        if (scan == null) return;
        BleRadio.cancel(scan);
        scan = null;
        scanCallback.onStopScan();
        if (callback != null && callback != scanCallback) callback.onStopScan();
    }

    /** Reports the devices in range among the MACs after one advertising interval, or none at the timeout. */
    public void getRemoteGenieBLEDeviceWithScan(Context context, String[] macs, int timeoutMillis,
                                                IActionListener<GenieBLEDevice[]> listener) {
        List<GenieBLEDevice> found = new ArrayList<>();
        for (String mac : macs) {
            BleRadio.Peripheral p = BleRadio.get().find(mac);
            if (p != null && recognised(p.scanRecord())) {
                found.add(devices.computeIfAbsent(p.mac, GenieBLEDevice::new));
            }
        }
        GenieBLEDevice[] result = found.toArray(new GenieBLEDevice[0]);
        BleRadio.post(result.length > 0 ? BleRadio.ADV_INTERVAL : timeoutMillis, () -> listener.onSuccess(result));
    }
}
