/*
 * Stand-in for the vendor sign-in SDK (a sign-in service: not rebuilt). login signs in the account
 * that the IoT cloud stand-in holds, with no page of its own; callbacks come on the main thread.
 */
package com.aliyun.iot.aep.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import org.json.JSONObject;

import iotcloud.IoTCloud;

public class LoginBusiness {
    public static boolean isLogin() {
        return IoTCloud.get().isSignedIn();
    }

    /** The signed-in user; an empty record when nobody is signed in. */
    public static UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        JSONObject user = IoTCloud.get().currentUser();
        if (user != null) {
            info.userPhone = user.optString("phone");
            info.userAvatarUrl = user.optString("avatarUrl");
            info.userNick = user.optString("nickName");
        }
        return info;
    }

    public static void login(final ILoginCallback callback) {
        IoTCloud cloud = IoTCloud.get();
        cloud.signIn();
        final boolean ok = cloud.currentUser() != null;
        if (!ok) {
            cloud.signOut();
        }
        main().post(() -> {
            if (ok) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailed(401, "账号不存在");
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        IoTCloud.get().signOut();
        main().post(callback::onLogoutSuccess);
    }

    public static void refreshSession(boolean force, final IRefreshSessionCallback callback) {
        final boolean ok = IoTCloud.get().isSignedIn();
        main().post(() -> {
            if (ok) {
                callback.onRefreshSuccess();
            } else {
                callback.onRefreshFailed();
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
