/*
 * Runs a Bluetooth off-then-on cycle with a deadline, then tells the caller it has finished. start
 * checks its arguments, schedules a timeout runnable on the UI handler and registers a
 * BluetoothBroadcast for adapter state changes, then turns Bluetooth off. The receiver turns the
 * adapter back on when it sees STATE_OFF, and reports back to this object when it sees STATE_ON.
 * Both the timeout and the receiver's report lead to onEnd, which unregisters the receiver,
 * cancels the timeout and notifies the caller's listener.
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.util.BluetoothUtils;

public class BluetoothTurnOnAndOff implements ICommonActionListener {
    private static final String TAG = BluetoothTurnOnAndOff.class.getSimpleName();

    protected Context mContext;
    protected ICommonActionListener mListener;
    protected BluetoothBroadcast mBluetoothBroadcast;
    protected Runnable mTimeOutRunnable;
    protected long mTimeout;

    /**
     * The listener passed here is the caller's; this object hands itself to the receiver as that
     * receiver's listener, so the receiver's reports reach onSuccess below.
     */
    public void start(Context context, long timeOut, ICommonActionListener listener) {
        Log.d(TAG,"start context:"+context+" listener:"+listener);
        // On a null context or listener, or a timeout of 0 or less, nothing is scheduled or
        // registered and the listener is never called.
        if (null == context || null == listener || timeOut <= 0) {
            Log.e(TAG,"start context or timeout or listener empty");
            return;
        }

        mContext = context;
        mListener = listener;
        mTimeout = timeOut;
        // If the adapter never reaches STATE_ON within mTimeout milliseconds, this runnable ends
        // the cycle anyway.
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"mTimeOutRunnable run");
                onEnd();

            }
        };
        Breeze.postDelayed2UiHandler(mTimeOutRunnable, mTimeout);

        mBluetoothBroadcast = new BluetoothBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothBroadcast,intentFilter);

        // This runs only after the receiver is registered, so the STATE_OFF broadcast it leads to
        // is caught, and the adapter is then turned back on.
        BluetoothUtils.disenableBluetooth();
    }

    @Override
    public void onSuccess(Object o) {
        onEnd();
    }

    @Override
    public void onError(int code) {
        onEnd();
    }

    /**
     * Used by both the timeout path and the receiver path. It releases the receiver and the
     * pending timeout before it tells the caller's listener that the cycle is over.
     */
    protected void onEnd() {
        Log.d(TAG,"onEnd");

        mContext.unregisterReceiver(mBluetoothBroadcast);
        Breeze.removeUiHandler(mTimeOutRunnable);

        if (null != mListener) {
            mListener.onSuccess(null);
        }
    }
    /**
     * A static nested class, so it holds no implicit reference to the outer object and reaches it
     * only through the listener passed in.
     */
    public static class BluetoothBroadcast extends BroadcastReceiver {

        protected ICommonActionListener mListener;

        public BluetoothBroadcast(ICommonActionListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;

            // A missing extra gives 0, which matches neither case below, so such an intent does
            // nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            ALog.d(TAG,"onReceive context:"+context+" intent:"+intent +" blueState:"+state);
            // Intermediate states such as turning on or turning off are ignored. Only the final
            // OFF and ON states drive the cycle.
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    if (null != mListener) {
                        mListener.onSuccess(null);
                    }
                    break;
                case BluetoothAdapter.STATE_OFF:
                    BluetoothUtils.enableBluetooth();
                    break;
            }
        }
    }
}
