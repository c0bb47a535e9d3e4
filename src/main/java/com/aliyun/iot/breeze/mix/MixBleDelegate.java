/*
 * A single process-wide entry point that sends scan, connect, disconnect and state queries to
 * either a Breeze implementation or a Genie implementation. init builds both wrappers and a
 * MixBleScanner once. Every later call depends on those objects, so init must run first. The
 * choice between the two implementations comes from MixBleDescriptor.isBreeze. Calls that take a
 * MAC first look up the descriptor that the scanner recorded during a scan.
 */
package com.aliyun.iot.breeze.mix;

import android.content.Context;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.mix.breeze.BreezeWrapper;
import com.aliyun.iot.breeze.mix.genie.GenieBleManagerWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 标品、信标通用蓝牙接口实现(单例)
 */
public class MixBleDelegate {
    private static final String TAG = "MixBleDelegate";
    private BreezeWrapper mBreezeDelegate;
    private GenieBleManagerWrapper mGenieBleManagerDelegate;
    private MixBleScanner mMixBleScanner;

    private Context mContext;
    /**
     * compareAndSet on this flag lets only the first init call, across threads, build the
     * wrappers.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * A holder class whose static field is set when the class is first loaded, which happens at
     * the first getInstance call.
     */
    public static class MixBleSingleton {
        private static volatile MixBleDelegate mSingleton = new MixBleDelegate();
    }

    private MixBleDelegate() {

    }

    public static MixBleDelegate getInstance() {
        return MixBleSingleton.mSingleton;
    }

    /**
     * The first call's context and IBreeze are kept for the life of the process. Later calls, even
     * with other arguments, only log a warning.
     */
    public void init(Context context, IBreeze iBreeze) {
        ALog.d(TAG, "init context:" + context + " ibreeze:" + iBreeze);

        if (!mInited.compareAndSet(false, true)) {
            ALog.w(TAG, "init already ,return");
            return;
        }

        mContext = context;

        mBreezeDelegate = new BreezeWrapper(iBreeze);
        mGenieBleManagerDelegate = new GenieBleManagerWrapper(context);
        mMixBleScanner = new MixBleScanner(context);
    }

    /**
     * The default scan duration is 30 * 1000 = 30000 milliseconds.
     */
    public boolean startLeScan(LeScanCallBack leScanCallBack) {
        return mMixBleScanner.startLeScan(leScanCallBack, 30 * 1000);
    }

    public boolean startLeScan(LeScanCallBack leScanCallBack, long durationMillis) {
        return mMixBleScanner.startLeScan(leScanCallBack, durationMillis);
    }

    public void stopLeScan(LeScanCallBack leScanCallBack) {
        mMixBleScanner.stopLeScan(leScanCallBack);
    }

    public void open(boolean autoRetry, MixBleDescriptor breezeDeviceDescriptor, ConnectionCallback connectionCallback) {
        open(autoRetry, breezeDeviceDescriptor, connectionCallback, null);
    }

    /**
     * A null descriptor or callback returns without any callback. The descriptor's subtype decides
     * which wrapper receives the connect.
     */
    public void open(boolean autoRetry, MixBleDescriptor mixDeviceDescriptor, ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        ALog.d(TAG, "open autoConnect:" + autoRetry + " mixDeviceDescriptor:" + mixDeviceDescriptor + " connectionCallback:" + connectionCallback +  " connectConfig:"+connectConfig);
        if (null == mixDeviceDescriptor || null == connectionCallback) {
            ALog.e(TAG, "open mixDeviceDescriptor  connectionCallback empty");
            return;
        }

        // 判断standard还是breeze，调用不同的实现
        if (mixDeviceDescriptor.isBreeze()) {
            mBreezeDelegate.open(autoRetry, mixDeviceDescriptor, connectionCallback,connectConfig);
        } else {
            mGenieBleManagerDelegate.open(autoRetry, mixDeviceDescriptor, connectionCallback,connectConfig);
        }
    }

    public void open(boolean autoConnect, String mac, ConnectionCallback connectionCallback) {
        open(autoConnect, mac, connectionCallback,null);
    }

    /**
     * Works only for MACs seen in a scan since init, because the descriptor comes from the
     * scanner's map.
     */
    public void open(boolean autoConnect, String mac, ConnectionCallback connectionCallback,ConnectConfig connectConfig) {
        ALog.d(TAG, "open autoConnect:" + autoConnect + " mac:" + mac + " connectionCallback:" + connectionCallback+" connectConfig:"+connectConfig);
        if (null == connectionCallback) {
            ALog.e(TAG, "open connectionCallback empty");
            return;
        }

        // 通过BLE MAC地址获取扫描时记录的连接描述符
        MixBleDescriptor mixBleDescriptor = mMixBleScanner.getDescriptor(mac);
        // An unknown or empty MAC is reported at once as a state change with a null device and
        // zeros, rather than silently ignored.
        if (null == mixBleDescriptor) {
            ALog.e(TAG, "open mixBleDescriptor empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }

        if (mixBleDescriptor.isBreeze()) {
            mBreezeDelegate.open(autoConnect, mac, connectionCallback,connectConfig);
        } else {
            mGenieBleManagerDelegate.open(autoConnect, mac, connectionCallback,connectConfig);
        }
    }

    public void close(MixBleDescriptor mixBleDescriptor, ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mixBleDescriptor:" + mixBleDescriptor+ " connectionCallback:" + connectionCallback);

        if (mixBleDescriptor.isBreeze()) {
            mBreezeDelegate.close(mixBleDescriptor, connectionCallback);
        } else {
            mGenieBleManagerDelegate.close(mixBleDescriptor, connectionCallback);
        }
    }

    /**
     * Uses the same scanner lookup and the same immediate null/0/0 callback as open(mac) when the
     * MAC was never seen.
     */
    public void close(String mac, ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mac:" + mac+ " connectionCallback:" + connectionCallback);

        MixBleDescriptor mixBleDescriptor = mMixBleScanner.getDescriptor(mac);
        if (null == mixBleDescriptor) {
            ALog.e(TAG, "open mixBleDescriptor empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }

        if (mixBleDescriptor.isBreeze()) {
            mBreezeDelegate.close(mac, connectionCallback);
        } else {
            mGenieBleManagerDelegate.close(mac,connectionCallback);
        }
    }

    /**
     * Returns 0 for a MAC with no recorded descriptor. Otherwise it returns whatever state the
     * chosen wrapper reports.
     */
    public int getDeviceState(String mac) {
        int state = 0;
        MixBleDescriptor mixBleDescriptor = mMixBleScanner.getDescriptor(mac);
        if (null == mixBleDescriptor) {
            ALog.e(TAG, "open mixBleDescriptor empty");
            return state;
        }

        if (mixBleDescriptor.isBreeze()) {
            state = mBreezeDelegate.getDeviceState(mac);
        } else {
            state = mGenieBleManagerDelegate.getDeviceState(mac);
        }

        ALog.d(TAG, "getDeviceState mac:" + mac + " deviceState:" + state);
        return state;
    }

    /**
     * Only the Breeze wrapper receives the auth callback. Genie devices do not.
     */
    public void setAuthCallback(IAuthCallback authCallback) {
        mBreezeDelegate.setAuthCallback(authCallback);
    }
}
