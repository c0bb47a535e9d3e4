/*
 * Acts as a facade for the profile operations and the image upload. The three profile calls pass
 * straight through to the wrapped AliApiHelper. uploadHead sends a local file through UploadUtil.
 * On success it builds a full URL from a base address and the returned value, then posts the
 * avatar update through mHandler.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils.helper;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.qiniu.android.http.ResponseInfo;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UploadUtil;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAliSet;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiSevenCattle;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

public class ApiManagers implements AliApiHelper, ApiSevenCattle {

    /**
     * Bound to the Looper of the thread that ran the constructor. It is used only to move the
     * post-upload avatar update onto that thread.
     */
    private Handler mHandler;

    private AliApiHelper mAliApiHelper;

    public ApiManagers(AliApiHelper mAliApiHelper) {
        // Handler() with no Looper argument throws if the constructing thread has no Looper. Build
        // this object on the main thread or on another Looper thread.
        this.mHandler = new Handler();
        this.mAliApiHelper = mAliApiHelper;
    }


    @Override
    public void uploadHeadUrl(final Context context, final String url, ApiAliSet<String, String> callback) {
        // All three profile methods forward their arguments and callback unchanged.
        mAliApiHelper.uploadHeadUrl(context, url, callback);


    }

    @Override
    public void userNicknameEditing(Context context, String nickName, ApiAliSet<OpenAccountSession, String> callback) {

        mAliApiHelper.userNicknameEditing(context, nickName, callback);

    }

    @Override
    public void updateProfile(Context context, String key, String value, ApiAliSet<OpenAccountSession, String> callback) {

        mAliApiHelper.updateProfile(context, key, value, callback);

    }


    /**
     * filePath and key go to UploadUtil. The callback later receives either the avatar update's
     * result or an upload error.
     */
    @Override
    public void uploadHead(final Context context, String filePath, String key, final ApiAliSet<String, String> callback) {


        // The upload token is asked from the server for every upload.
        UploadUtil.uploadPic(filePath, key, new UploadUtil.UploadCallBack() {
            @Override
            public void success(final String url) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAliApiHelper.uploadHeadUrl(context, System.getProperty("qiniu.server", UrlUtil.ACCUNT_FROFILE_ADDR) + url, callback);

                    }
                });

            }

            @Override
            public void fail(String url, ResponseInfo responseInfo) {
                // This call does not go through mHandler, so it runs on whichever thread calls
                // fail. The ResponseInfo details are dropped, and the caller gets the url as the
                // key, an empty message and code 0.
                callback.onError(url, "", 0);


            }

        });

    }
}
