/*
 * Stand-in for the phone's Bluetooth radio and the BLE peripherals around it (devices that can't
 * be had here), shared by the Breeze and Genie SDK stand-ins. It advertises the peripherals of the
 * cloud seed's "ble" list (mac, subtype); a peripheral's link goes through connecting/connected and
 * disconnecting/disconnected; a connected peripheral answers each message with a reply carrying
 * the same bytes. The adapter can be switched off and on, which broadcasts ACTION_STATE_CHANGED.
 * Events come on the main looper; broadcasts go out through the running application. A new cloud
 * (IoTCloud.reset) gives a new radio.
 */
package bleradio;

import android.app.ActivityThread;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import iotcloud.IoTCloud;

import static android.bluetooth.BluetoothProfile.STATE_CONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTING;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTING;

public final class BleRadio {

    /** Company id of the advertised manufacturer data (0xFFFF: the one kept for tests). */
    public static final int COMPANY = 0xFFFF;
    /** Time one radio step takes (a link change, a reply, an adapter change), in ms. */
    public static final long STEP = 50;
    /** Interval between two advertisements of a peripheral, in ms. */
    public static final long ADV_INTERVAL = 100;

    /** Told each link state (BluetoothProfile.STATE_*) of a peripheral. */
    public interface LinkListener {
        void onLinkState(int state);
    }

    private static BleRadio instance;
    private static Handler handler;

    public static synchronized BleRadio get() {
        IoTCloud cloud = IoTCloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new BleRadio(cloud);
        }
        return instance;
    }

    public static void post(long delayMillis, Runnable r) {
        handler().postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        handler().removeCallbacks(r);
    }

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The manufacturer data after COMPANY in an advertisement's AD structures, else null. */
    public static byte[] manufacturerData(byte[] record) {
        for (int i = 0; record != null && i + 1 < record.length && record[i] > 0; i += record[i] + 1) {
            int len = record[i];
            if ((record[i + 1] & 0xFF) == 0xFF && len >= 3 && i + len < record.length
                    && ((record[i + 2] & 0xFF) | (record[i + 3] & 0xFF) << 8) == COMPANY) {
                byte[] data = new byte[len - 3];
                System.arraycopy(record, i + 4, data, 0, data.length);
                return data;
            }
        }
        return null;
    }

    private final IoTCloud cloud;
    private final List<Peripheral> peripherals = new ArrayList<>();
    private boolean adapterOn = true;

    private BleRadio(IoTCloud cloud) {
        this.cloud = cloud;
        JSONArray list = cloud.state().optJSONArray("ble");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            peripherals.add(new Peripheral(p.optString("mac"), p.optInt("subtype")));
        }
    }

    /** The peripherals in range, all advertising. */
    public List<Peripheral> peripherals() {
        return peripherals;
    }

    public Peripheral find(String mac) {
        for (Peripheral p : peripherals) {
            if (p.mac.equalsIgnoreCase(mac)) return p;
        }
        return null;
    }

    /** Switches the adapter; false when it already is so. The switch is broadcast in two steps. */
    public synchronized boolean setAdapterEnabled(boolean on) {
        if (adapterOn == on) return false;
        adapterOn = on;
        broadcast(on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF);
        post(STEP, () -> broadcast(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        return true;
    }

    private static void broadcast(int state) {
        ActivityThread.currentApplication().sendBroadcast(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    public static final class Peripheral {
        public final String mac;
        public final int subtype;
        public final int rssi = -60;
        private volatile int state = STATE_DISCONNECTED;
        private final List<LinkListener> listeners = new CopyOnWriteArrayList<>();

        Peripheral(String mac, int subtype) {
            this.mac = mac;
            this.subtype = subtype;
        }

        public BluetoothDevice device() {
            return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        }

        /** Its advertisement: one AD structure of manufacturer data (COMPANY, subtype, mac). */
        public byte[] scanRecord() {
            byte[] r = {10, (byte) 0xFF, (byte) COMPANY, (byte) (COMPANY >> 8), (byte) subtype, 0, 0, 0, 0, 0, 0};
            String[] parts = mac.split(":");
            for (int i = 0; i < 6; i++) r[5 + i] = (byte) Integer.parseInt(parts[i], 16);
            return r;
        }

        public int state() {
            return state;
        }

        /** Opens the link; the listener hears each change until it is down again. */
        public synchronized boolean connect(LinkListener l) {
            if (state != STATE_DISCONNECTED) return false;
            listeners.add(l);
            move(STATE_CONNECTING, STATE_CONNECTED);
            return true;
        }

        /** Takes the link down; the listener hears the rest of it. */
        public synchronized boolean disconnect(LinkListener l) {
            if (state != STATE_CONNECTED) return false;
            listeners.add(l);
            move(STATE_DISCONNECTING, STATE_DISCONNECTED);
            return true;
        }

        private void move(int now, int next) {
            tell(now);
            post(STEP, () -> tell(next));
        }

        private void tell(int s) {
            state = s;
            for (LinkListener l : listeners) l.onLinkState(s);
            if (s == STATE_DISCONNECTED) listeners.clear();
        }

        /** Writes a message; false when there is no link. The reply comes one step later. */
        public boolean send(byte[] message, Consumer<byte[]> reply) {
            if (state != STATE_CONNECTED) return false;
            byte[] answer = message.clone();
            post(STEP, () -> {
                if (state == STATE_CONNECTED) reply.accept(answer);
            });
            return true;
        }
    }
}
