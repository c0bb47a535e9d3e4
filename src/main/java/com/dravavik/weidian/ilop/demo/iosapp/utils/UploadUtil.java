package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 七牛云存储的文件上传（表单上传）。init 用 AccessKey / SecretKey 生成上传凭证，uploadPic 把文件存到
 * key 下，结果在主线程回调。上传到七牛的默认区域；系统属性 qiniu.server（文件地址前缀，如
 * http://127.0.0.1:8091/）可改指别处（如本机的替身服务器），上传也发往该地址。
 */
public class UploadUtil {

    public static String AccessKey = "weidian-access-key";
    public static String SecretKey = "weidian-secret-key";

    private static final String BUCKET = "weidian-avatar";
    private static String token;

    public interface UploadCallBack {
        /**
         * @param url 文件的 key（地址前缀另加）
         */
        void success(String url);

        void fail(String key, ResponseInfo info);
    }

    /**
     * 生成一小时内有效的上传凭证：AccessKey:签名:编码后的上传策略
     */
    public static void init(String accessKey, String secretKey) {
        try {
            JSONObject policy = new JSONObject().put("scope", BUCKET)
                    .put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = UrlSafeBase64.encodeToString(policy.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            token = accessKey + ":" + UrlSafeBase64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8))) + ":" + encoded;
        } catch (Exception e) {
            e.printStackTrace();
            token = null;
        }
    }

    public static void uploadPic(String filePath, String key, final UploadCallBack callBack) {
        Configuration.Builder builder = new Configuration.Builder();
        String server = System.getProperty("qiniu.server");
        if (server != null) {
            builder.zone(new FixedZone(new String[]{URI.create(server).getAuthority()})).useHttps(false);
        }
        new UploadManager(builder.build()).put(filePath, key, token, (k, info, response) -> {
            if (info.isOK()) {
                callBack.success(k);
            } else {
                callBack.fail(k, info);
            }
        }, null);
    }
}
