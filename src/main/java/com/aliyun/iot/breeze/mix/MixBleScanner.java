/*
 * Starts and stops scans through the Genie device manager and remembers every reported device in a
 * map keyed by address. Each found device is stored as a MixBleDescriptor and also passed to the
 * caller's LeScanCallBack. MixBleDelegate later uses getDescriptor to route open, close and state
 * calls.
 */
package com.aliyun.iot.breeze.mix;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManagerCallback;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieSpeakerScanStrategy;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MixBleScanner {

    private static final String TAG = "MixBleScaner";

    private Context mContext;
    /**
     * A concurrent map, because scan callbacks add entries while other threads may look them up. A
     * later sighting of the same address replaces the earlier descriptor, and nothing here removes
     * entries.
     */
    private Map<String, MixBleDescriptor> mFoundedDeviceList;

    /**
     * The scan strategy is registered once for each scanner instance, before any scan starts.
     */
    public MixBleScanner(Context context) {
        mContext = context;
        mFoundedDeviceList = new ConcurrentHashMap<>();
        ALog.d(TAG,"MixBleScanner() called with: context = [" + context + "]");
        GenieSpeakerScanStrategy.getInstance().register();
    }

    public boolean startLeScan(LeScanCallBack leScanCallBack, long scanTimeout) {
        ALog.d(TAG, "startLeScan leScanCallBack:" + leScanCallBack + " scanTimeOut:" + scanTimeout);

        // The timeout is narrowed to int, so values above Integer.MAX_VALUE wrap. The return value
        // is always true, whatever the manager does.
        GenieBLEDeviceManager.getInstance().startLeScan(mContext, (int) scanTimeout, false, new GenieBLEDeviceManagerCallback() {
            @Override
            public void onStartScan() {
                ALog.d(TAG, "startLeScan onStartScan " + leScanCallBack);
            }

            @Override
            public void onAliBLEDeviceFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, BluetoothDeviceSubtype bluetoothDeviceSubtype) {

                // Results with a null wrapper or a null subtype are dropped before anything is
                // stored.
                if (bluetoothDeviceWrapper == null || bluetoothDeviceSubtype == null) {
                    ALog.e(TAG, "startLeScan bluetoothDeviceWrapper or bluetoothDeviceSubtype empty");
                    return;
                }
                ALog.d(TAG, "startLeScan onAliBLEDeviceFound bluetoothDeviceWrapper:" + bluetoothDeviceWrapper.getAddress() +
                        " bluetoothDeviceSubtype:" + bluetoothDeviceSubtype +", "+leScanCallBack);

                // The device is recorded even when no callback was given, so open by MAC still
                // works after a scan without a listener.
                mFoundedDeviceList.put(bluetoothDeviceWrapper.getAddress(), new MixBleDescriptor(bluetoothDeviceWrapper));
                if (null == leScanCallBack) {
                    ALog.w(TAG, "startLeScan onAliBLEDeviceFound leScanCallBack empty");
                } else {
                    // The caller receives a separate MixBleDescriptor instance from the one stored
                    // in the map.
                    leScanCallBack.onLeScan(new MixBleDescriptor(bluetoothDeviceWrapper), bluetoothDeviceWrapper.getRssi(), bluetoothDeviceWrapper.getScanRecord().getBytes());
                }
            }

            @Override
            public void onStopScan() {
                ALog.d(TAG, "startLeScan onStopScan "+leScanCallBack);
            }
        });
        return true;
    }

    /**
     * The scan callback passed to the manager here only logs. The LeScanCallBack argument appears
     * only in those log lines.
     */
    public void stopLeScan(LeScanCallBack leScanCallBack) {
        ALog.d(TAG,"stopLeScan() called with: leScanCallBack = [" + leScanCallBack + "]");
        GenieBLEDeviceManager.getInstance().stopLeScan(mContext, new GenieBLEDeviceManagerCallback() {
            @Override
            public void onStartScan() {
                ALog.d(TAG, "stopLeScan onStartScan "+leScanCallBack);
            }

            @Override
            public void onAliBLEDeviceFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, BluetoothDeviceSubtype bluetoothDeviceSubtype) {
                ALog.d(TAG, "stopLeScan onAliBLEDeviceFound bluetoothDeviceWrapper:" + bluetoothDeviceWrapper +
                        " bluetoothDeviceSubtype:" + bluetoothDeviceSubtype+", "+leScanCallBack);
            }

            @Override
            public void onStopScan() {
                ALog.d(TAG, "stopLeScan onStopScan "+leScanCallBack);
            }
        });
    }

    /**
     * A null or empty MAC returns null before the lookup, because ConcurrentHashMap rejects null
     * keys.
     */
    public MixBleDescriptor getDescriptor(String mac) {
        if (TextUtils.isEmpty(mac)) return null;

        return mFoundedDeviceList.get(mac);
    }
}
