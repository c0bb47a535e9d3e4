/*
 * Stand-in for the vendor credential SDK. Its manager keeps the listener that the app sets and
 * calls it on the main thread when the IoT cloud stand-in says the session's token is invalid.
 */
package com.aliyun.iot.aep.sdk.credential;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

import iotcloud.IoTCloud;

public class IotCredentialManager {

    public static class IoTCredentialManageImpl {
        private static IoTCredentialManageImpl instance;
        private volatile IoTTokenInvalidListener listener;

        public static synchronized IoTCredentialManageImpl getInstance(Application application) {
            if (instance == null) {
                instance = new IoTCredentialManageImpl();
                IoTCloud.addTokenListener(() -> new Handler(Looper.getMainLooper()).post(() -> {
                    IoTTokenInvalidListener l = instance.listener;
                    if (l != null) {
                        l.onIoTTokenInvalid();
                    }
                }));
            }
            return instance;
        }

        public void setIotCredentialListenerList(IoTTokenInvalidListener listener) {
            this.listener = listener;
        }
    }
}
