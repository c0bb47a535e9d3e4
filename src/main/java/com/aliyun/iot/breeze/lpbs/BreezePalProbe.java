/*
 * Answers a probe for a device by asking the shared MixBleDelegate for that device's connection
 * state. It returns a result marked with this plugin's id. The result code is changed from its
 * initial value only when the state is one of the three listed values.
 */
package com.aliyun.iot.breeze.lpbs;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalProbeResult;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalProbeListener;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.mix.MixBleDelegate;

public class BreezePalProbe implements IPalProbe {
    private static final String TAG = "[lpbs_breeze]" + BreezePalProbe.class.getSimpleName();

    @Override
    public void probeDevice(PalDeviceInfo deviceInfo, PalProbeListener palProbeListener) {
        ALog.d(TAG, "probeDevice deviceInfo:" + deviceInfo + " listener:" + palProbeListener);
        if (null == palProbeListener) {
            ALog.d(TAG, "probeDevice listener empty");
            return;
        }

        // The result starts with code 2 and this plugin's id, and is sent back unchanged when the
        // device state does not qualify.
        PalProbeResult probeResult = new PalProbeResult(2, "com.aliyun.iot.breeze.lpbs");

        if (null != MixBleDelegate.getInstance()) {
            // With an empty mac, the deviceId is used instead as the key for the same lookup. For
            // example, mac "" with deviceId "d1" looks up "d1". A key the scanner never recorded
            // gives state 0.
            int state = TextUtils.isEmpty(deviceInfo.mac) ?
                    MixBleDelegate.getInstance().getDeviceState(deviceInfo.deviceId) : MixBleDelegate.getInstance().getDeviceState(deviceInfo.mac);
            // 已连接、已使能或连接中的设备视为已找到
            if (2 == state || 1 == state ||
                    3 == state) {
                // Code 0 is set only on this path. The plugin id is set again to the same value as
                // in the constructor.
                probeResult.probeResult = 0;
                probeResult.probePluginId = "com.aliyun.iot.breeze.lpbs";
                palProbeListener.onComplete(deviceInfo, probeResult);
                return;
            }
        }

        // Reached when the state is not 1, 2 or 3. The listener still gets onComplete, with the
        // untouched result.
        palProbeListener.onComplete(deviceInfo, probeResult);
    }
}
