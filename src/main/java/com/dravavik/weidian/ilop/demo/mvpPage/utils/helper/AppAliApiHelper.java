/*
 * Carries out profile updates through the OpenAccount UI service. updateProfile sends one
 * key/value pair. On success it refreshes the login session through LoginBusiness before it
 * reports. uploadHeadUrl and userNicknameEditing call updateProfile with the fixed keys
 * "avatarUrl" and "displayName". They swap the result messages for their own fixed texts but pass
 * keys and codes through.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils.helper;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAliSet;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppAliApiHelper implements AliApiHelper {


    @Override
    public void uploadHeadUrl(Context context, String url, final ApiAliSet<String, String> callback) {

        // The outer callback's success value is the url that was written, not the session.
        updateProfile(context, "avatarUrl", url, new ApiAliSet<OpenAccountSession, String>() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession, String error) {
                callback.onSuccess(url, "头像设置成功");

            }

            @Override
            public void onError(String key, String showMassage, int errorResourceId) {
                // key is whatever updateProfile reported: the service message, or "" when the
                // session refresh failed.
                callback.onError(key, "头像设置失败", errorResourceId);
            }
        });
    }

    @Override
    public void userNicknameEditing(Context context, String nickName, final ApiAliSet<OpenAccountSession, String> callback) {

        // Unlike the avatar path, the session from updateProfile is passed on to the caller.
        updateProfile(context, "displayName", nickName, new ApiAliSet<OpenAccountSession, String>() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession, String url) {
                callback.onSuccess(openAccountSession, "昵称修改完成");

            }

            @Override
            public void onError(String key, String showMassage, int errorResourceId) {
                callback.onError(key, "昵称修改失败", errorResourceId);
            }
        });
    }


    @Override
    public void updateProfile(Context context, String key, String value, final ApiAliSet<OpenAccountSession, String> callback) {

        // Exactly one entry is sent per call, so changing two fields takes two calls.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        // 获取阿里内部UI服务
        OpenAccountUIService oas = OpenAccountSDK.getService(OpenAccountUIService.class);
//更新用户资料
        oas.updateProfile(context, data, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession openAccountSession) {
                //成功更新之后建议调用一下IA的刷新Session接口刷新Session
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is reported only after the refresh succeeds. If the refresh
                        // fails, the profile change has already been applied, but the caller still
                        // gets onError.
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                callback.onSuccess(openAccountSession, "");
                            }

                            @Override
                            public void onRefreshFailed() {
                                // A refresh failure reports an empty key and message with code 1.
                                callback.onError("", "", 1);
                            }
                        });
                    }
                });
            }


            @Override
            public void onFailure(int code, String msg) {
                // On service failure, msg goes into the key slot, the message is empty, and the
                // service's own code is passed through.
                callback.onError(msg, "", code);
            }
        });
    }

}
