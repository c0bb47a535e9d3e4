/*
 * Stand-in for the vendor account SDK (a sign-in service: not rebuilt). Its UI service writes the
 * profile's displayName and avatarUrl into the IoT cloud stand-in's account, so that
 * LoginBusiness.getUserInfo shows the change; callbacks come on the main thread.
 */
package com.alibaba.sdk.android.openaccount;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

import org.json.JSONException;
import org.json.JSONObject;

import iotcloud.IoTCloud;

public class OpenAccountSDK {

    private static final OpenAccountUIService UI_SERVICE = (context, profile, callback) -> {
        boolean ok = false;
        IoTCloud cloud = IoTCloud.get();
        synchronized (cloud) {
            JSONObject user = cloud.currentUser();
            if (user != null) {
                try {
                    if (profile.containsKey("displayName")) {
                        user.put("nickName", String.valueOf(profile.get("displayName")));
                    }
                    if (profile.containsKey("avatarUrl")) {
                        user.put("avatarUrl", String.valueOf(profile.get("avatarUrl")));
                    }
                    ok = true;
                } catch (JSONException ignored) {
                }
            }
        }
        final boolean done = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (done) {
                callback.onSuccess(new OpenAccountSession());
            } else {
                callback.onFailure(401, "未登录");
            }
        });
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == OpenAccountUIService.class ? (T) UI_SERVICE : null;
    }
}
