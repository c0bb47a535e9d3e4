/*
 * Profile page. It shows the phone number, nickname and avatar, and links to account cancellation,
 * name editing and password editing. onResume reloads user info from LoginBusiness each time the
 * page becomes visible, so values changed on child screens appear when the user comes back.
 * Tapping the portrait opens a camera/gallery popup. On API 23 and above, the camera choice goes
 * through UserInfoActivityPermissionsDispatcher, which calls back into onNeeds, OnShow, OnDenied
 * or OnNever. A chosen picture returns in onActivityResult and is uploaded with UploadUtil, then
 * passed to PhotoUtil.savaIcon. Only after that does the avatar update on the main thread through
 * handler, and a "re_user" broadcast goes out.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UploadUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.icon.PhotoUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui.UserNameEditActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import javax.annotation.Nullable;

import permissions.dispatcher.PermissionRequest;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView tvUserNick;
    TextView tvUserAccount;
    TextView tvUserRegion;
    CircleImageView cvUserIcon;
    LinearLayout ll_edit_user_portrait;
    LinearLayout ll_edit_nick_name;
    LinearLayout ll_edit_region;
    LinearLayout ll_delet_user;
    LinearLayout ll_edit_user_pwd;
    /**
     * Set on each onResume and read later by the upload callbacks. If getUserInfo throws, the
     * field keeps its previous value.
     */
    UserInfo userInfo;
    /**
     * Holds whichever permission dialog, rationale or settings prompt, was created last; each
     * dialog's button dismisses it through this field.
     */
    private AlertDialog alertDialog;

    private final static int NOT_NOTICE = 2;
    private AlertDialog mDialog;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        tvUserAccount = (TextView) findViewById(R.id.tv_user_account);
        tvUserRegion = (TextView) findViewById(R.id.tv_user_region);
        cvUserIcon = (CircleImageView) findViewById(R.id.cv_user_icon);
        ll_edit_user_portrait = (LinearLayout) findViewById(R.id.ll_edit_user_portrait);
        ll_edit_nick_name = (LinearLayout) findViewById(R.id.ll_edit_nick_name);
        ll_edit_region = (LinearLayout) findViewById(R.id.ll_edit_region);
        ll_edit_user_pwd = (LinearLayout) findViewById(R.id.ll_edit_user_pwd);
        ll_delet_user = (LinearLayout) findViewById(R.id.ll_delet_user);

        drawableLeft.setOnClickListener(this);
        ll_edit_user_portrait.setOnClickListener(this);
        ll_edit_nick_name.setOnClickListener(this);
        ll_edit_region.setOnClickListener(this);
        ll_edit_user_pwd.setOnClickListener(this);
        ll_delet_user.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.ll_delet_user:
                Intent deletUserIntent = new Intent(this, AccountCancellationActivity.class);
                startActivity(deletUserIntent);
                break;
            // The nickname row opens UserNameEditActivity from the mvpPage package.
            case R.id.ll_edit_nick_name:
                Intent editNickNameIntent = new Intent(this, UserNameEditActivity.class);
                startActivity(editNickNameIntent);
                break;
            case R.id.ll_edit_region:
                break;
            case R.id.ll_edit_user_pwd:
                Intent editUserPwdIntent = new Intent(this, UserEditPwdActivity.class);
                startActivity(editUserPwdIntent);
                break;
            case R.id.ll_edit_user_portrait:
                // Opens the camera/gallery popup; the picked image comes back through
                // onActivityResult.
                settingIcon();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_userinfo;

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions are only logged, so a failed fetch leaves userInfo as it was before.
        try {
            userInfo = LoginBusiness.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without user info (session missing or expired) the page keeps what it shows.
        if (userInfo == null) {
            return;
        }
        // The number is shown with a fixed "+86 " prefix, for example "+86 12345".
        tvUserAccount.setText("+86 " + userInfo.userPhone);
        tvUserNick.setText(UserUtil.getUserNick());
        RequestOptions options = new RequestOptions();
        // The same tourist icon is the placeholder and the error image, so a missing or failing
        // avatar URL shows the default.
        options.placeholder(R.mipmap.icon_tourists);
        options.error(R.mipmap.icon_tourists);
        Glide.with(this).load(userInfo.userAvatarUrl).apply(options).into(cvUserIcon);

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("头像回调", "requestCode=" + requestCode + "----resultCode=" + resultCode);
        // Results other than RESULT_OK are ignored, as are request codes other than
        // CHOOSE_REQUEST.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);

                    if (images != null && images.size() > 0) {
                        // Only the first selected item is uploaded, and only its compressed path
                        // is used.
                        LocalMedia media = images.get(0);
                        String compressPath = media.getCompressPath();
                        // The upload key is the phone, "+", then the current millis. For example,
                        // phone 12345 at 1700000000000 gives "12345+1700000000000", so each upload
                        // gets a new key; without user info the phone part is empty.
                        UploadUtil.uploadPic(compressPath, (userInfo == null ? "" : userInfo.userPhone) + "+" + TimeUtil.getCurrentTimeMillis(), new UploadUtil.UploadCallBack() {
                            @Override
                            public void success(final String url) {
                                // The avatar URL is applied only after savaIcon calls back; the
                                // callback's back and code arguments are ignored.
                                PhotoUtil.savaIcon(UserInfoActivity.this, url, new CallBack1<String>() {
                                    @Override
                                    public void listener(String back, int code) {
                                        // handler was created with the activity, so posting
                                        // through it runs the view and Glide updates on the thread
                                        // that created the activity, whatever thread the callback
                                        // arrives on.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("头像回调", "url=run" + url);
                                                userInfo.userAvatarUrl = System.getProperty("qiniu.server", "http://media.example/") + url;
                                                Intent refreshUser = new Intent();
                                                refreshUser.setAction("re_user");
                                                // Tells other screens that listen for "re_user" to
                                                // reload user data.
                                                LocalBroadcastManager.getInstance(UserInfoActivity.this).sendBroadcast(refreshUser);
                                                RequestOptions options = new RequestOptions();
                                                options.error(R.mipmap.icon_tourists);
                                                Glide.with(UserInfoActivity.this).load(userInfo.userAvatarUrl).apply(options).into(cvUserIcon);
                                                Log.e("头像回调", "url1=run" + userInfo.userAvatarUrl);
                                            }
                                        });
                                    }
                                });
                                Log.e("头像回调", "url=" + url);
                            }

                            @Override
                            public void fail(String key, ResponseInfo info) {
                                // A failed upload only shows a toast; the shown avatar and
                                // userInfo stay unchanged.
                                showToast("头像设置失败");
                                Log.e("头像回调", "fail " + "   info=" + info.toString());
                            }
                        });


                    }
                    break;
            }
        }
    }

    /**
     * Builds a bottom popup with take-photo, pick-from-gallery and cancel actions; the cancel
     * action has no listener.
     */
    public void settingIcon() {
        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // From API 23 the camera permission is granted at runtime, so it goes
                        // through the dispatcher. Below that, permissions are granted at install
                        // and the camera opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            UserInfoActivityPermissionsDispatcher.onNeedsWithCheck(UserInfoActivity.this);

                        } else {
                            Log.e("权限动态申请", "<23");
                            PhotoUtil.takePicture(UserInfoActivity.this, true, true);

                        }


                    }
                }))
                .addItemAction(new PopItemAction("从相册选择", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        PhotoUtil.choosePicture(UserInfoActivity.this, true, true);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
    }


    /**
     * Created when the activity is constructed and bound to that thread's looper; the upload
     * callbacks use it to return to that thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards the result so the dispatcher can match request code 1 and call onNeeds,
        // OnDenied or OnNever.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        UserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Called by the dispatcher once the camera permission is held.
     */
    void onNeeds() {
        Log.e("权限动态申请", "onNeeds");
        PhotoUtil.takePicture(UserInfoActivity.this, true, true);
    }

    /**
     * Rationale dialog shown when the system says an explanation is due. Its only button calls
     * request.proceed(), which asks for the permission again; outside touches do not close it.
     */
    void OnShow(final PermissionRequest request) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("点击允许相机权限，才可以使用相机功能").
                setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        request.proceed();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Log.e("权限动态申请", "OnShow");
    }

    /**
     * A plain denial only logs; the user can tap the photo action again to be asked again.
     */
    void OnDenied() {
        Log.e("权限动态申请", "OnDenied");
    }

    /**
     * Called when the permission was denied and the system will no longer show its prompt. The
     * dialog sends the user to the app's settings page instead.
     */
    void OnNever() {
        Log.e("权限动态申请", "OnNever");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("权限被禁用功能无法使用，去设置里可手动开启权限").
                setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // The system no longer asks, so the app's settings page is opened, where the
                        // permission can be turned on.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
