/*
 * Uploads one local file to Qiniu storage under a given key. It builds an upload manager, asks
 * SMSPushUtile for an upload token for that key, and starts the upload only inside that token
 * callback. The SDK's completion is then mapped to success or fail on the caller's UploadCallBack.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * 七牛云存储的文件上传（表单上传）。uploadPic 向厂家服务器要 key 的上传凭证（密钥只在服务器上），
 * 再把文件存到 key 下，结果在主线程回调。上传到七牛的默认区域；系统属性 qiniu.server（文件地址前缀，如
 * http://127.0.0.1:8091/）可改指别处（如本机的测试服务器），上传也发往该地址。
 */
public class UploadUtil {

    public interface UploadCallBack {
        /**
         * @param url 文件的 key（地址前缀另加）
         */
        void success(String url);

        /**
         * key is the one the SDK reports back; info carries the status and error details.
         */
        void fail(String key, ResponseInfo info);
    }

    public static void uploadPic(final String filePath, final String key, final UploadCallBack callBack) {
        Configuration.Builder builder = new Configuration.Builder();
        String server = System.getProperty("qiniu.server");
        if (server != null) {
            // Only the host and port from the property are used, over plain HTTP; without the
            // property the SDK's default zone applies.
            builder.zone(new FixedZone(new String[]{URI.create(server).getAuthority()})).useHttps(false);
        }
        // A fresh configuration and manager are built on each call, so a changed property takes
        // effect on the next upload.
        final UploadManager manager = new UploadManager(builder.build());
        // 拿不到凭证时 token 为 null，SDK 按无效凭证回调 fail
        new SMSPushUtile().getUploadToken(null, key, (token, code) -> manager.put(filePath, key, token, (k, info, response) -> {
            if (info.isOK()) {
                callBack.success(k);
            } else {
                callBack.fail(k, info);
            }
        }, null));
    }
}
