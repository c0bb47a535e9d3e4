/*
 * Stand-in for the vendor's IoT cloud (a server that commands devices; it can't be had here).
 * It keeps the accounts, devices, bindings and the rest of its state in memory, as one JSON tree
 * loaded from a seed file: the path in system property "iot.cloud", else stubs/cloud.json.
 * IoTAPIClient hands it each request; the path's handler answers, and a write changes the state so
 * that a later read returns it. Changes are pushed to the downstream channel's listeners.
 */
package iotcloud;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoTCloud {

    /** One API path of the cloud: takes the request's params, returns its data (or null). */
    public interface Api {
        Object call(IoTCloud cloud, JSONObject params) throws JSONException, CloudException;
    }

    /** A refusal with the gateway's code and message. */
    public static class CloudException extends Exception {
        final int code;

        public CloudException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Told when the cloud no longer accepts the session's token. */
    public interface TokenListener {
        void onTokenInvalid();
    }

    private static IoTCloud instance;

    public static synchronized IoTCloud get() {
        if (instance == null) {
            instance = new IoTCloud(load());
        }
        return instance;
    }

    /** Drops the state; the next get() loads the seed again. */
    public static synchronized void reset() {
        instance = null;
    }

    private static JSONObject load() {
        String path = System.getProperty("iot.cloud", "stubs/cloud.json");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the cloud's seed " + path, e);
        }
    }

    private final JSONObject state;
    private final Map<String, Api> apis = new HashMap<>();
    private final List<IMobileDownstreamListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<TokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService channel = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "iot-downstream");
        t.setDaemon(true);
        return t;
    });
    private String session;
    private long clock;

    private IoTCloud(JSONObject seed) {
        state = seed;
        ThingApi.register(this);
        ShareApi.register(this);
        SceneApi.register(this);
        TimerApi.register(this);
        MessageApi.register(this);
        BindApi.register(this);
        AccountApi.register(this);
        DetailsApi.register(this);
    }

    public void register(String path, Api api) {
        apis.put(path, api);
    }

    public JSONObject state() {
        return state;
    }

    /** Answers one gateway request. */
    public synchronized IoTResponse call(String path, Map<String, Object> params) {
        Api api = apis.get(path);
        if (api == null) {
            return new IoTResponse(404, "api not found: " + path, null);
        }
        if (session == null) {
            return new IoTResponse(401, "session invalid", null);
        }
        try {
            return new IoTResponse(200, "success", api.call(this, new JSONObject(params)));
        } catch (CloudException e) {
            return new IoTResponse(e.code, e.getMessage(), null);
        } catch (JSONException e) {
            return new IoTResponse(460, "request parameter error: " + e.getMessage(), null);
        }
    }

    // ---- session -------------------------------------------------------------------------------

    /** Signs in the seed's account (its "account" identityId). */
    public synchronized void signIn() {
        session = state.optString("account");
    }

    public synchronized void signOut() {
        session = null;
    }

    public synchronized boolean isSignedIn() {
        return session != null;
    }

    /** The signed-in user's record (identityId, phone, nickName, avatarUrl), or null. */
    public synchronized JSONObject currentUser() {
        return session == null ? null : user(session);
    }

    public synchronized String identityId() {
        return session;
    }

    public synchronized JSONObject user(String identityId) {
        return find(state.optJSONArray("users"), "identityId", identityId);
    }

    public static void addTokenListener(TokenListener listener) {
        tokenListeners.add(listener);
    }

    /** The session's token is no longer valid (say, the account signed in elsewhere). */
    public void invalidateToken() {
        signOut();
        for (TokenListener l : tokenListeners) {
            l.onTokenInvalid();
        }
    }

    // ---- devices -------------------------------------------------------------------------------

    public synchronized JSONObject device(String iotId) {
        return find(state.optJSONArray("devices"), "iotId", iotId);
    }

    /** The binding of the signed-in user to the device, or null. */
    public synchronized JSONObject binding(String iotId) {
        JSONArray bindings = state.optJSONArray("bindings");
        for (int i = 0; bindings != null && i < bindings.length(); i++) {
            JSONObject b = bindings.optJSONObject(i);
            if (iotId.equals(b.optString("iotId")) && b.optString("identityId").equals(session)) {
                return b;
            }
        }
        return null;
    }

    /** The device, when the signed-in user is bound to it; refused otherwise. */
    public JSONObject boundDevice(String iotId) throws CloudException {
        JSONObject device = iotId == null ? null : device(iotId);
        if (device == null || binding(iotId) == null) {
            throw new CloudException(6205, "设备不存在或未绑定");
        }
        return device;
    }

    /** Changes a device's connection status (1 online, 3 offline...) and pushes "/thing/status". */
    public void setDeviceStatus(String iotId, int status) throws JSONException {
        JSONObject device = device(iotId);
        JSONObject message;
        synchronized (this) {
            device.put("status", status);
            message = deviceMessage(device).put("status", new JSONObject().put("value", status).put("time", now()));
        }
        push("/thing/status", message.toString());
    }

    /** iotId, productKey and deviceName of a device, the head of every downstream message. */
    public JSONObject deviceMessage(JSONObject device) throws JSONException {
        return new JSONObject().put("iotId", device.getString("iotId"))
                .put("productKey", device.getString("productKey"))
                .put("deviceName", device.getString("deviceName"));
    }

    public synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** A device raises an alarm: it goes into the device's messages and to the phone as a notification. */
    public void alarm(String iotId, String title, String body) throws JSONException {
        MessageApi.alarm(this, iotId, title, body);
    }

    /** Another user (initiator) offers a device to the signed-in user. */
    public void offerShare(String initiator, String iotId) throws JSONException {
        ShareApi.offer(this, initiator, iotId);
    }

    // ---- downstream channel -------------------------------------------------------------------

    public void addDownstreamListener(IMobileDownstreamListener listener) {
        listeners.add(listener);
    }

    public void removeDownstreamListener(IMobileDownstreamListener listener) {
        listeners.remove(listener);
    }

    /** Sends a message on the downstream channel, on its own thread, as the real channel does. */
    public void push(final String topic, final String data) {
        channel.execute(() -> {
            for (IMobileDownstreamListener l : listeners) {
                if (l.shouldHandle(topic)) {
                    l.onCommand(topic, data);
                }
            }
        });
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The array under the key, created when missing. */
    public synchronized JSONArray list(String key) throws JSONException {
        JSONArray a = state.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            state.put(key, a);
        }
        return a;
    }

    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && value != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    /** One page of a list, as the gateway's paged answers carry it. */
    public static JSONObject page(JSONArray all, int pageNo, int pageSize, String listKey) throws JSONException {
        JSONArray data = new JSONArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.length() && i < from + pageSize; i++) {
            data.put(all.get(i));
        }
        return new JSONObject().put("total", all.length()).put("pageNo", pageNo)
                .put("pageSize", pageSize).put(listKey, data);
    }
}
