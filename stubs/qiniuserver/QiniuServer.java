/*
 * Stand-in for Qiniu cloud storage (it can't be had here), where UploadUtil puts the avatars with
 * the Qiniu SDK. It takes the SDK's form upload (a multipart POST to / with the fields token, key,
 * crc32 and file), checks the upload token (AccessKey:signature:policy, the policy a url-safe
 * base64 JSON with a scope "bucket" or "bucket:key" and an unexpired deadline; the signature is not
 * checked, the stand-in holds no keys) and the file's crc32, keeps the file in memory under its key
 * and serves it back with GET /<key>.
 *
 * Start it with main(port) (command in README), then run the app with
 * -Dqiniu.server=http://127.0.0.1:PORT/ (the upload host and the avatars' address).
 * Tests use start(0) / stop().
 */
package qiniuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public final class QiniuServer {

    private static HttpServer server;
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private QiniuServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("file store up: run the app with -Dqiniu.server=http://127.0.0.1:" + port + "/");
    }

    /** Starts empty on the port (0 = any free one); returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        FILES.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", QiniuServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = FILES.get(exchange.getRequestURI().getPath().substring(1));
                if (file == null) {
                    reply(exchange, 404, "{\"error\":\"no such file or directory\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    reply(exchange, 200, file, "application/octet-stream");
                }
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                error(exchange, 400, "multipart form expected");
                return;
            }
            Map<String, byte[]> form = parts(read(exchange.getRequestBody()), type.substring(b + 9).replace("\"", ""));
            String key = text(form, "key");
            byte[] file = form.get("file");
            String refusal = checkToken(text(form, "token"), key);
            if (refusal != null) {
                error(exchange, 401, refusal);
            } else if (file == null || key == null) {
                error(exchange, 400, file == null ? "file is empty" : "key is missing");
            } else if (form.containsKey("crc32") && !text(form, "crc32").equals(String.valueOf(crc32(file)))) {
                error(exchange, 406, "crc32 not match");
            } else {
                FILES.put(key, file);
                JSONObject answer = new JSONObject().put("key", key).put("hash", Long.toHexString(crc32(file)));
                reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (JSONException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    /** null when the token lets this key in, else the reason. */
    private static String checkToken(String token, String key) {
        String[] p = token == null ? new String[0] : token.split(":");
        if (p.length != 3) {
            return "bad token";
        }
        try {
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8));
            String scope = policy.optString("scope");
            if (scope.isEmpty() || scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
                return "key doesn't match with scope";
            }
            return policy.optLong("deadline") < System.currentTimeMillis() / 1000 ? "expired token" : null;
        } catch (IllegalArgumentException | JSONException e) {
            return "bad token";
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                byte[] value = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                form.put(head.substring(n + 6, head.indexOf('"', n + 6)), value);
            }
            at = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), StandardCharsets.UTF_8) : null;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        reply(exchange, status, ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
