/*
 * Stand-in for the vendor's scan component. The scan page is the phone's camera (a device), so the
 * scanned text comes from the caller of scan(); opening the scan page hands it to the registered
 * plugins, in turn, until one takes it.
 */
package com.aliyun.iot.aep.component.scan;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanManager {

    /** A plugin that may take a scanned text. */
    public interface ScanPlugin {
        boolean onScanResult(Context context, String text);
    }

    private static final ScanManager INSTANCE = new ScanManager();
    private final Map<String, ScanPlugin> plugins = new LinkedHashMap<>();
    private String nextText;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPlugin(String name, ScanPlugin plugin) {
        plugins.put(name, plugin);
    }

    public synchronized void unRegisterPlugin(String name) {
        plugins.remove(name);
    }

    /** What the camera will read at the next scan. */
    public synchronized void scan(String text) {
        nextText = text;
    }

    /** Runs the scan page: hands the scanned text to the plugins. */
    public synchronized boolean open(Context context) {
        String text = nextText;
        nextText = null;
        if (text == null) {
            return false;
        }
        for (ScanPlugin plugin : plugins.values()) {
            if (plugin.onScanResult(context, text)) {
                return true;
            }
        }
        return false;
    }
}
