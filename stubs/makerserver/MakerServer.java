/*
 * Stand-in for the app maker's own server (UrlUtil.SERVER_ID, which can't be had here), the one
 * SMSPushUtile talks to. It keeps in memory the app versions per app name, the permission of each
 * user (phone) on each shared device, the metering window per user and device, and the devices'
 * readings (kWh per interval, summed over a window by queryELe/), and the Qiniu keys it signs the
 * avatar upload tokens with (upload/token, a token for one key, valid for an hour). The state is loaded from a seed,
 * stubs/maker-server.json unless another path is given.
 *
 * Start it with main(port [seed]) (command in README), then run the app with
 * -Dmaker.server=http://127.0.0.1:PORT/ALIYUN/.  Tests use start(0) / stop().
 *
 * Every request is a POST of a JSON object to /ALIYUN/<path>; the answer is
 * {"code": 0 | non-zero, "msg": text, "data": {...}} (code 1 refused, 2 bad request).
 */
package makerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MakerServer {

    private static final String ROOT = "/ALIYUN/";
    private static HttpServer server;

    /** A request the server turns down, answered with code 1 and this text. */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private MakerServer() {
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/maker-server.json");
        System.out.println("maker server up: run the app with -Dmaker.server=http://127.0.0.1:" + port + ROOT);
    }

    /** Starts on the port (0 = any free one) with the default seed; returns the port. */
    public static int start(int port) throws IOException, JSONException {
        return start(port, "stubs/maker-server.json");
    }

    public static synchronized int start(int port, String seed) throws IOException, JSONException {
        stop();
        final JSONObject state = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, exchange -> handle(state, exchange));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(JSONObject state, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String code = "0";
        String msg = "成功";
        Object data = null;
        try {
            JSONObject in = new JSONObject(read(exchange.getRequestBody()));
            synchronized (state) {
                data = answer(state, path, in);
            }
            if (data instanceof String) {
                msg = (String) data;
                data = null;
            }
        } catch (Refusal e) {
            code = "1";
            msg = e.getMessage();
        } catch (JSONException | NumberFormatException e) {
            code = "2";
            msg = "请求参数错误：" + e.getMessage();
        }
        int status = data == Boolean.FALSE ? 404 : 200;
        byte[] body = (status == 404 ? "{\"code\":404,\"msg\":\"no such path\"}"
                : "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + (data == null ? "" : ",\"data\":" + data) + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer's data (a String is taken as its msg); Boolean.FALSE for an unknown path. */
    private static Object answer(JSONObject state, String path, JSONObject in) throws JSONException, Refusal {
        switch (path) {
            case "appVersion/get": {
                JSONObject version = state.getJSONObject("apps").optJSONObject(in.getString("appName"));
                if (version == null) {
                    throw new Refusal("没有该app的版本信息");
                }
                return version;
            }
            case "appVersion/set": {
                String appName = in.getString("appName");
                if (appName.isEmpty()) {
                    throw new Refusal("app名称为空");
                }
                JSONObject v = new JSONObject(in.getString("version"));
                state.getJSONObject("apps").put(appName, new JSONObject().put("versionId", v.getInt("versionId"))
                        .put("versionStr", v.getString("versionStr")).put("message", v.optString("message")));
                return "设置成功";
            }
            case "share/add": {
                // a share without a stated permission gets full use (1), unless one is registered
                JSONObject mine = forPhone(state, "permissions", in);
                if (!mine.has(in.getString("deviceName"))) {
                    mine.put(in.getString("deviceName"), 1);
                }
                return "分享已登记";
            }
            case "share/padd": {
                int ppp = in.getInt("ppp");
                if (ppp < 0 || ppp > 3) {
                    throw new Refusal("权限应为0-3");
                }
                forPhone(state, "permissions", in).put(in.getString("deviceName"), ppp);
                return "权限已登记";
            }
            case "share/query":
                return new JSONObject().put("ppp", forPhone(state, "permissions", in).optInt(in.getString("deviceName"), 0));
            case "meter/setTime": {
                long start = Long.parseLong(in.getString("start"));
                long end = Long.parseLong(in.getString("end"));
                forPhone(state, "windows", in).put(in.getString("deviceName"),
                        new JSONObject().put("start", "" + start).put("end", "" + end));
                return "计量时段已保存";
            }
            case "meter/queryTime": {
                JSONObject window = forPhone(state, "windows", in).optJSONObject(in.getString("deviceName"));
                if (window == null) {
                    throw new Refusal("未设置计量时段");
                }
                return window;
            }
            case "queryELe/": {
                long start = Long.parseLong(in.getString("start"));
                long end = Long.parseLong(in.getString("end"));
                JSONArray readings = state.getJSONObject("readings").optJSONArray(in.getString("deviceName"));
                double sum = 0;
                for (int i = 0; readings != null && i < readings.length(); i++) {
                    JSONObject r = readings.getJSONObject(i);
                    if (r.getLong("time") >= start && r.getLong("time") <= end) {
                        sum += r.getDouble("kWh");
                    }
                }
                return new JSONObject().put("kWh", String.format(Locale.US, "%.2f", sum));
            }
            case "upload/token": {
                // Qiniu's upload token: AccessKey:url-safe base64 HMAC-SHA1 of the policy:the policy
                JSONObject keys = state.getJSONObject("qiniu");
                String policy = Base64.getUrlEncoder().encodeToString(new JSONObject()
                        .put("scope", keys.getString("bucket") + ":" + in.getString("key"))
                        .put("deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(StandardCharsets.UTF_8));
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(keys.getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                    return new JSONObject().put("token", keys.getString("accessKey") + ":"
                            + Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy);
                } catch (java.security.GeneralSecurityException e) {
                    throw new Refusal(e.getMessage());
                }
            }
            default:
                return Boolean.FALSE;
        }
    }

    /** The table's map for the request's phone ("" when none was sent), made when missing. */
    private static JSONObject forPhone(JSONObject state, String table, JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        JSONObject mine = state.getJSONObject(table).optJSONObject(phone);
        if (mine == null) {
            mine = new JSONObject();
            state.getJSONObject(table).put(phone, mine);
        }
        return mine;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
