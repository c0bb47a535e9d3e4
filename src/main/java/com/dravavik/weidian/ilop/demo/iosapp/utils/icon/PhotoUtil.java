/*
 * Handles avatar changes in two separate steps. choosePicture and takePicture pass their selector
 * through one shared configuration step for a single, optionally cropped, square, compressed
 * image. The caller handles the activity result and the upload in between. savaIcon then writes
 * the uploaded image's address into the account profile and refreshes the login session before
 * reporting back through CallBack1.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils.icon;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.bumptech.glide.Glide;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.Collections;

/**
 * 头像：拍照或从相册选一张图（压缩后经 onActivityResult 以 PictureConfig.CHOOSE_REQUEST 返回，
 * 取 getCompressPath），以及把上传后的头像地址存进账号资料。
 */
public class PhotoUtil {

    /**
     * 选图页用 Glide 显示图片
     */
    private static final ImageEngine GLIDE = new ImageEngine() {
        // Every variant loads the url into the given ImageView with Glide's default options.
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };

    /**
     * 从相册选择
     *
     * @param crop   裁剪
     * @param circle 圆形裁剪框
     */
    public static void choosePicture(Activity activity, boolean crop, boolean circle) {
        // isCamera(false) hides the camera tile in the gallery, so this path picks only existing
        // images.
        open(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(false), crop, circle);
    }

    /**
     * 拍照（需已有相机权限）
     */
    public static void takePicture(Activity activity, boolean crop, boolean circle) {
        open(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), crop, circle);
    }

    private static void open(PictureSelectionModel model, boolean crop, boolean circle) {
        // Single mode with maxSelectNum 1 returns at most one image. The 1:1 ratio and the
        // circular dimmed layer only apply when crop is true.
        model.imageEngine(GLIDE)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isEnableCrop(crop)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(circle)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 把头像地址存进账号资料（avatarUrl）并刷新会话。url 为上传所得的 key，存的是文件地址前缀加 key
     * （前缀见 UploadUtil）。成功时 back 为存下的地址、code 0；失败时 back 为提示、code 为错误码。
     */
    public static void savaIcon(Context context, String url, final CallBack1<String> callBack1) {
        // When the property is unset, a fixed default prefix is used, so url must be a bare key,
        // not a full address.
        final String avatarUrl = System.getProperty("qiniu.server", "http://media.example/") + url;
        OpenAccountSDK.getService(OpenAccountUIService.class).updateProfile(context,
                Collections.<String, Object>singletonMap("avatarUrl", avatarUrl), new LoginCallback() {
                    @Override
                    public void onSuccess(OpenAccountSession openAccountSession) {
                        // The session refresh runs only after the profile update has succeeded.
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                // Success returns the full address that was saved, not the key.
                                callBack1.listener(avatarUrl, 0);
                            }

                            @Override
                            public void onRefreshFailed() {
                                // The profile is already updated at this point; only the refresh
                                // failed, and that is reported with code 1 and a fixed message.
                                callBack1.listener("头像设置失败", 1);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // SDK failures pass its own code and message through unchanged.
                        callBack1.listener(msg, code);
                    }
                });
    }
}
