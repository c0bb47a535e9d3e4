/*
 * Base for the models. It defines the cloud result callback type and a helper that delivers
 * results to callers on the main thread.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

public class BaseModel {

    /**
     * 阿里云请求结果：失败时 response 为 null。
     */
    public interface ali {
        void back(IoTResponse response, Exception e);
    }

    /**
     * 在主线程回调
     */
    protected static <T> void post(final CallBack1<T> callBack1, final T back, final int code) {
        // Because of this post, callers get the result later and on the main thread, even when the
        // request finished on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack1.listener(back, code);
            }
        });
    }
}
