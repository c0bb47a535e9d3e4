/*
 * Each public method picks a path and packs its arguments with params. When it wants an answer, it
 * maps the reply's data into the value passed to CallBack1; post and send do the rest. The worker
 * runs one task at a time, so a slow request holds up every request queued after it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravavik.weidian.ilop.demo.iosapp.bean.AppVersionBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * app 厂家服务器的接口：app 版本、被分享设备的权限登记与查询、计量时段及时段内用电量、头像的上传凭证。
 * 服务器地址为 UrlUtil.SERVER_ID，系统属性 maker.server 可改指别处（如本机的测试服务器）。
 * 请求按调用顺序在一个后台线程发出，回调都在主线程执行；code 为服务器返回的 code，0 为成功，
 * 网络失败为 -1。
 */
public class SMSPushUtile {

    /**
     * Created once per process and shared by every instance of the class.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * post calls back on the main thread. msg keeps its default failure text when no reply could
     * be parsed.
     */
    private interface Reply {
        /** data 为应答里的 data，失败时为 null */
        void back(int code, String msg, JSONObject data);
    }

    /**
     * 查询服务器登记的 app 版本，code 0 时 back 为该版本，否则为 null。
     */
    public void getAppVersion(Context context, String appName, final CallBack1<AppVersionBean> callBack1) {
        // Reads versionId, versionStr and message from data. The second listener argument is the
        // server code, not an index.
        post("appVersion/get", params("appName", appName), (code, msg, data) -> callBack1.listener(code == 0
                ? new AppVersionBean(data.optInt("versionId"), data.optString("versionStr"), data.optString("message")) : null, code));
    }

    /**
     * 登记 app 的版本，version 为 {"versionId","versionStr","message"} 的 JSON 文本；back 为服务器的提示。
     */
    public void setAppVersion(Context context, String appName, String version, final CallBack1<String> callBack1) {
        post("appVersion/set", params("appName", appName, "version", version), (code, msg, data) -> callBack1.listener(msg, code));
    }

    /**
     * 登记手机号 phone 收到了设备 deviceName 的分享（未登记权限时为 1 控制和设置）。
     */
    public void add(Context context, String deviceName, String phone) {
        // No reply is given, so the server's answer and any failure are dropped.
        post("share/add", params("phone", phone, "deviceName", deviceName), null);
    }

    /**
     * 登记手机号 phone 对分享设备 deviceName 的权限 ppp（1 控制和设置，2 设置，3 控制，0 无）。
     */
    public void padd(Context context, String deviceName, String phone, String ppp) {
        post("share/padd", params("phone", phone, "deviceName", deviceName, "ppp", ppp), null);
    }

    /**
     * 查询 phone 对设备的权限，写进 bean 的 ppp 后回调 bean；code 为传入的 index（列表位置），
     * 查询失败时 bean 不变。tag 未用，调用方都传 null。
     */
    public void pquery(Context context, String deviceName, final DeviceInfoBean bean, final int index, String phone, String tag,
                       final CallBack1<DeviceInfoBean> callBack1) {
        // The bean is changed on the main thread, and the same instance is handed back even on
        // failure. The second argument is always index, so it cannot signal failure.
        post("share/query", params("phone", phone, "deviceName", deviceName), (code, msg, data) -> {
            if (code == 0) {
                bean.setPpp(data.optInt("ppp"));
            }
            callBack1.listener(bean, index);
        });
    }

    /**
     * 查询 phone 对设备的权限，back 为 "1"/"2"/"3"/"0"，失败时为 "0"。
     */
    public void pquery(Context context, String deviceName, String phone, final CallBack1<String> callBack1) {
        // ppp becomes text by concatenation, so a missing ppp field gives "0", the same as a
        // failure.
        post("share/query", params("phone", phone, "deviceName", deviceName),
                (code, msg, data) -> callBack1.listener(code == 0 ? "" + data.optInt("ppp") : "0", code));
    }

    /**
     * 查询 phone 在设备上保存的计量时段，back 为 [开始, 结束]（秒），未保存或失败时为 null。
     */
    public void queryTime(Context context, String phone, String deviceName, final CallBack1<String[]> callBack1) {
        // start and end are read with optString, so a missing key gives an empty string in the
        // array, not null.
        post("meter/queryTime", params("phone", phone, "deviceName", deviceName), (code, msg, data) -> callBack1.listener(code == 0
                ? new String[]{data.optString("start"), data.optString("end")} : null, code));
    }

    /**
     * 保存 phone 在设备上的计量时段（开始、结束均为秒），back 为服务器的提示。
     */
    public void setTime(Context context, String phone, String deviceName, String start, String end, final CallBack1<String> callBack1) {
        post("meter/setTime", params("phone", phone, "deviceName", deviceName, "start", start, "end", end),
                (code, msg, data) -> callBack1.listener(msg, code));
    }

    /**
     * 设备在 [开始, 结束] 内的用电量，back[0] 为千瓦时（两位小数），失败时 back 为 null。
     */
    public void timeQueryEle(Context context, String deviceName, String start, String end, final CallBack1<String[]> callBack1) {
        // The path comes from UrlUtil.DATAS, not a literal. On success back has exactly one
        // element.
        post(UrlUtil.DATAS, params("deviceName", deviceName, "start", start, "end", end), (code, msg, data) -> callBack1.listener(code == 0
                ? new String[]{data.optString("kWh")} : null, code));
    }

    /**
     * 服务器签发的、只能把文件存到 key 下的七牛上传凭证，失败时 back 为 null。
     */
    public void getUploadToken(Context context, String key, final CallBack1<String> callBack1) {
        // Only the token field of data is read; key is sent unchanged.
        post("upload/token", params("key", key), (code, msg, data) -> callBack1.listener(code == 0 ? data.optString("token") : null, code));
    }

    /**
     * Arguments must come in key, value pairs: an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. For example,
     * ("phone", p, "deviceName", d) becomes {"phone":p,"deviceName":d}.
     */
    private static JSONObject params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private static void post(final String path, final JSONObject params, final Reply reply) {
        WORKER.execute(() -> {
            // The defaults describe a network failure and survive if send or parsing throws. A
            // reply without code also yields -1.
            int code = -1;
            String msg = "网络请求失败";
            JSONObject data = null;
            try {
                // The base address is read from the system property on every request, so changing
                // maker.server at run time affects the next request.
                JSONObject answer = new JSONObject(send(System.getProperty("maker.server", UrlUtil.SERVER_ID) + path, params.toString()));
                code = answer.optInt("code", -1);
                msg = answer.optString("msg");
                data = answer.optJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null reply skips the main-thread hop entirely.
            if (reply != null) {
                // Copied into finals because the lambda posted to the main looper can capture only
                // effectively final locals.
                final int c = code;
                final String m = msg;
                final JSONObject d = data;
                new Handler(Looper.getMainLooper()).post(() -> reply.back(c, m, d));
            }
        });
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second connect and read limits; a timeout throws, and post reports code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A status of 400 or above reads the error stream, so an error body carrying a JSON
            // code still reaches the caller with that code.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
