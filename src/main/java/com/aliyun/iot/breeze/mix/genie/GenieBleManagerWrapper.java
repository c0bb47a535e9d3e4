/*
 * Finds a Genie BLE device by MAC address, connects it and reports connection progress to a
 * ConnectionCallback as BluetoothProfile states; it can also disconnect it or query its current
 * state. open starts a scan limited to one MAC, and the scan listener builds a GenieDeviceWrapper
 * and a MixBleDevice around the first device found, registers a state listener, then connects.
 * close and getDeviceState only look up a device the Genie manager already knows and never scan.
 * The descriptor overloads pull the MAC out of the Breeze scan record and delegate to the MAC
 * versions. The only shared state is the Context, which is passed to every SDK call.
 */
package com.aliyun.iot.breeze.mix.genie;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.mix.ConnectStateChangeCallback;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDescriptor;
import com.aliyun.iot.breeze.mix.MixBleDevice;

public class GenieBleManagerWrapper {

    private static final String TAG = "GenieBleManagerDelegate";

    private Context mContext;

    /**
     * Passed to getRemoteGenieBLEDeviceWithScan as its timeout: 1000 * 21 = 21000, in whatever
     * unit that call expects.
     */
    private static final int DEFAULT_SCAN_TIMEOUT = 1000 * 21;

    public GenieBleManagerWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * If the descriptor, its Breeze descriptor or its scan record is null, this logs and returns
     * without calling connectionCallback, so the caller hears nothing.
     */
    public void open(boolean autoConnect, MixBleDescriptor mixDeviceDescriptor, ConnectionCallback connectionCallback,
        ConnectConfig connectConfig) {

        if (mixDeviceDescriptor == null || mixDeviceDescriptor.getBreezeDeviceDescriptor() == null
            || mixDeviceDescriptor.getBreezeDeviceDescriptor().getBreezeScanRecord() == null) {
            ALog.e(TAG, "open mixDeviceDescriptor error");
            return;
        }
        open(autoConnect, mixDeviceDescriptor.getBreezeDeviceDescriptor().getBreezeScanRecord().getMac(),
            connectionCallback, connectConfig);
    }

    /**
     * Works asynchronously: it returns once the scan is started, and every outcome arrives later
     * through connectionCallback.
     */
    public void open(final boolean autoConnect, String mac, final ConnectionCallback connectionCallback,
        ConnectConfig connectConfig) {
        ALog.d(TAG, "open " + "autoConnect:" + autoConnect + " mac:" + mac + " connectionCallback:" + connectionCallback
            + " connectConfig:" + connectConfig);
        // A null callback stops here before any scan, because every branch below reports through
        // it.
        if (connectionCallback == null) {
            ALog.e(TAG, "open error connectionCallback empty");
            return;
        }

        IActionListener<GenieBLEDevice[]> iActionListener = new IActionListener<GenieBLEDevice[]>() {
            @Override
            public void onSuccess(final GenieBLEDevice[] genieBLEDevices) {
                // A null or empty scan result counts as failure and is reported as DISCONNECTED
                // with a null device.
                if (null == genieBLEDevices || genieBLEDevices.length <=0) {
                    ALog.e(TAG, "open onSuccess genieBLEDevices empty " + " genieBLEDevices:" + genieBLEDevices);
                    connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, 0);
                    return;
                }

                // Only the first match is used; the scan was asked for a single MAC, so extra
                // entries are ignored.
                final GenieBLEDevice genieBLEDevice = genieBLEDevices[0];
                final GenieDeviceWrapper genieDeviceWrapper = new GenieDeviceWrapper(genieBLEDevice, mContext);

                final MixBleDevice mixBleDevice = new MixBleDevice(genieDeviceWrapper);
                // This must run before setDeviceStateChangeListener, because that call copies the
                // wrapper's weak reference at that moment; if the order were reversed, the state
                // callback would hold a null reference and fail when it calls get().
                genieDeviceWrapper.setMixBleDevice(mixBleDevice);
                // Only CONNECTED is forwarded from this listener, together with the MixBleDevice.
                // Later CONNECTING, DISCONNECTING or DISCONNECTED events from the channel do not
                // reach connectionCallback through this path.
                genieDeviceWrapper.setDeviceStateChangeListener(new ConnectStateChangeCallback() {
                    @Override
                    public void onConnectionStateChange(int status, int newState) {
                        ALog.d(TAG, "onConnectionStateChange() called with: " + "status = [" + status + "], newState = ["
                            + newState + "]");
                        if (connectionCallback!=null && newState == BluetoothProfile.STATE_CONNECTED) {
                            connectionCallback.onConnectionStateChange(mixBleDevice, newState, 0);
                        }
                    }
                });
                // CONNECTING is reported with the new MixBleDevice before connect is called, so
                // the caller has the device object before any link event arrives.
                connectionCallback.onConnectionStateChange(mixBleDevice, BluetoothProfile.STATE_CONNECTING,
                    0);
                genieBLEDevice.connect(mContext, new IActionListener<BluetoothDevice>() {
                    @Override
                    public void onSuccess(BluetoothDevice bluetoothDevice) {
                        ALog.e(TAG, "open connect onSuccess genieBLEDevices empty " + " genieBLEDevices:" + genieBLEDevice);
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A connect failure is reported as DISCONNECTED with a null device, and
                        // the error code and message are dropped.
                        connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, 0);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A scan failure is handled the same way as an empty result: DISCONNECTED with a
                // null device and status 0.
                connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, 0);
            }
        };

        GenieBLEDeviceManager.getInstance()
            .getRemoteGenieBLEDeviceWithScan(mContext, new String[] {mac}, DEFAULT_SCAN_TIMEOUT, iActionListener);

    }

    /**
     * The same null checks as the descriptor overload of open; a bad descriptor returns silently
     * without calling connectionCallback.
     */
    public void close(MixBleDescriptor mixBleDescriptor, ConnectionCallback connectionCallback) {
        if (mixBleDescriptor == null || mixBleDescriptor.getBreezeDeviceDescriptor() == null
            || mixBleDescriptor.getBreezeDeviceDescriptor().getBreezeScanRecord() == null) {
            ALog.e(TAG, "open mixDeviceDescriptor error");
            return;
        }
        close(mixBleDescriptor.getBreezeDeviceDescriptor().getBreezeScanRecord().getMac(), connectionCallback);
    }

    /**
     * Unlike open, a null connectionCallback is allowed here; it is checked again inside each
     * disconnect result.
     */
    public void close(String mac, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close " + "mac:" + mac + " connectionCallback:" + connectionCallback);

        // This looks the device up in the manager without scanning, so only a device found
        // earlier, for example by open, can be closed.
        final GenieBLEDevice genieBLEDevice = GenieBLEDeviceManager.getRemoteGenieBLEDevice(mac);
        if (genieBLEDevice == null) {
            ALog.d(TAG, "close " + "genieBLEDevice empty " + "mac:" + mac + " connectionCallback:" + connectionCallback);
            // For an unknown MAC it returns without calling connectionCallback.
            return;
        }

        genieBLEDevice.disconnect(new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice) {
                ALog.d(TAG, "close " + "onSuccess " + "mac:" + mac + " connectionCallback:" + connectionCallback
                    + " bluetoothDevice:" + bluetoothDevice);
                if (connectionCallback == null) {
                    ALog.d(TAG, "close " + "onSuccess " + "connectionCallback empty " + "mac:" + mac + " connectionCallback:" + connectionCallback);
                    return;
                }

                // Success is reported as two events in a row, DISCONNECTING then DISCONNECTED,
                // both with a null device.
                connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTING, 0);
                connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, 0);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ALog.d(TAG, "close " + "onFailure " + "mac:" + mac + " connectionCallback:" + connectionCallback + " i:" + errorCode + " s:" + errorMessage);
                // A failed disconnect still reports DISCONNECTED; the error code and message only
                // go to the log.
                if (connectionCallback != null) {
                    connectionCallback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, 0);
                }
            }
        });
    }

    /**
     * A synchronous query that reads the SDK's current layer state and returns it as a
     * BluetoothProfile constant; it triggers no callbacks and no scan.
     */
    public int getDeviceState(String mac) {
        // An unknown device, or any layer state not matched below, reports DISCONNECTED.
        // AUTH_SUCCESSFUL is a connected link that finished authentication, so it reports CONNECTED.
        int deviceState = BluetoothProfile.STATE_DISCONNECTED;
        GenieBLEDevice genieBLEDevice = GenieBLEDeviceManager.getRemoteGenieBLEDevice(mac);
        // This stays null for an unknown MAC, so the log line below shows null instead of a state.
        LayerState layerState = null;

        if (genieBLEDevice != null) {
            layerState = genieBLEDevice.getConnectionState();
            if (LayerState.CONNECTING == layerState) {
                deviceState = BluetoothProfile.STATE_CONNECTING;
            } else if (LayerState.CONNECTED == layerState || LayerState.AUTH_SUCCESSFUL == layerState) {
                deviceState = BluetoothProfile.STATE_CONNECTED;
            } else if (LayerState.DISCONNECTING == layerState) {
                deviceState = BluetoothProfile.STATE_DISCONNECTING;
            }
            else if (LayerState.DISCONNECTED == layerState) {
                deviceState = BluetoothProfile.STATE_DISCONNECTED;
            }
        }

        ALog.d(TAG, "getDeviceState " + "mac:" + mac + " deviceState:" + deviceState + " genieBLEDevice:"
            + genieBLEDevice + " layerState:" + layerState);

        return deviceState;
    }

}
