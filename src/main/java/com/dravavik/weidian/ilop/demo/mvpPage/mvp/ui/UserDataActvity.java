/*
 * Shows and edits the signed-in user's profile: avatar, nickname and phone. Each onResume reloads
 * the user record from LoginBusiness and the nickname from UserUtil, and pushes them into the
 * views through initNickName, initPhone and initIcon. A tap on the avatar row goes to the
 * presenter's toSetHead. Camera capture is reached through takingPictures, which on API 23 and
 * above goes through UserDataActvityPermissionsDispatcher; the dispatcher calls back onNeeds,
 * OnShow, OnDenied or OnNever. A chosen picture comes back in onActivityResult and is handed to
 * the presenter's uploadHead, and success announces the change with a local "re_user" broadcast.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.AccountCancellationActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.UserEditPwdActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.icon.PhotoUtil;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.UserDataContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter.UserDataPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import javax.annotation.Nullable;

import permissions.dispatcher.PermissionRequest;

public class UserDataActvity extends BaseActivity<UserDataPresenter> implements UserDataContract.view, View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;
    CircleImageView cvUserIcon;
    TextView tvUserNick;
    TextView tvUserAccount;
    LinearLayout ll_edit_user_portrait;
    LinearLayout ll_edit_nick_name;
    LinearLayout ll_edit_region;
    LinearLayout ll_edit_user_pwd;
    LinearLayout ll_delet_user;

    @Override
    public void findById() {
        // These ids must exist in aa_activity_userinfo, because drawableLeft and the row views are
        // dereferenced right away to attach the listener.
        tvToolbar = findViewById(R.id.tv_toolbar);

        cvUserIcon = findViewById(R.id.cv_user_icon);
        tvUserNick = findViewById(R.id.tv_user_nick);
        tvUserAccount = findViewById(R.id.tv_user_account);
        ll_edit_user_portrait=(LinearLayout) findViewById(R.id.ll_edit_user_portrait);
        ll_edit_nick_name=(LinearLayout) findViewById(R.id.ll_edit_nick_name);
        ll_edit_region=(LinearLayout) findViewById(R.id.ll_edit_region);
        ll_edit_user_pwd=(LinearLayout) findViewById(R.id.ll_edit_user_pwd);
        ll_delet_user=(LinearLayout) findViewById(R.id.ll_delet_user);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);

        drawableLeft.setOnClickListener(this);
        ll_edit_user_portrait.setOnClickListener(this);
        ll_edit_nick_name.setOnClickListener(this);
        ll_edit_region.setOnClickListener(this);
        ll_edit_user_pwd.setOnClickListener(this);
        ll_delet_user.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The back button only finishes. The avatar row hands over to the presenter, and the other
        // handled rows open their own screens.
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;

            case R.id.ll_edit_user_portrait:
                presenter.toSetHead();
                break;

            case R.id.ll_edit_nick_name:
                toActivity(UserNameEditActivity.class);
                break;
                case R.id.ll_edit_user_pwd:
                toActivity(UserEditPwdActivity.class);
                break;
                case R.id.ll_delet_user:
                toActivity(AccountCancellationActivity.class);
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets up the immersion bar around the toolbar view, with colorPrimary as the status-bar
        // color, full screen off and dark status-bar font turned off.
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false,0.2f)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa_activity_userinfo;

    }

    @Override
    protected void initView() {
    }


    /**
     * The last user record read in onResume. onActivityResult uses it for the upload name, and
     * initIcon updates its avatar URL. It is null until a read has succeeded.
     */
    private UserInfo userInfo;

    @Override
    protected void onResume() {
        super.onResume();

        // The assignment happens only if getUserInfo returns. When the call throws, userInfo keeps
        // the value from the previous resume, which is null on the first.
        try {
            userInfo = LoginBusiness.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The nickname is shown even without a user record; phone and avatar are refreshed only
        // when a record is present.
        initNickName(UserUtil.getUserNick());
        if (userInfo != null) {
            initPhone(userInfo.userPhone);
            initIcon(cvUserIcon, userInfo.userAvatarUrl);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("头像回调", "requestCode=" + requestCode + "----resultCode=" + resultCode);
        // Only a successful result for PictureConfig.CHOOSE_REQUEST is handled, so other codes,
        // including a cancelled pick, are ignored. When several items are picked, only the first
        // is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias != null && localMedias.size() > 0) {
                LocalMedia localMedia = localMedias.get(0);
                String filePath = localMedia.getCompressPath();

                // The second argument is the phone number, "+", and the current milliseconds. For
                // example, phone "5550100" at 1000 ms gives "5550100+1000"; without user info
                // (the lookup in onResume failed) the phone part is empty.
                presenter.uploadHead(filePath, (userInfo == null ? "" : userInfo.userPhone) + "+" + TimeUtil.getCurrentTimeMillis());
            }
        }
    }

    @Override
    protected UserDataPresenter createPresenter() {
        return new UserDataPresenter();
    }

    @Override
    public void success() {

        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app process hear it; UserNameEditActivity sends the same action.
        Intent intent = new Intent();
        intent.setAction("re_user");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public Activity getThisActivity() {
        return this;
    }

    @Override
    public void takingPictures() {


        // Runtime permissions exist only from API 23 (Marshmallow). Below that, the camera
        // permission is granted at install, so the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            UserDataActvityPermissionsDispatcher.onNeedsWithCheck(this);//相机获取权限
        } else {
            Log.e("权限动态申请", "<23");
            PhotoUtil.takePicture(this, true, true);
        }
    }

    @Override
    public void gallery() {
        PhotoUtil.choosePicture(this, true, true);
    }

    @Override
    public void toActivity(Class clazz) {
        startActivity(new Intent(this,clazz));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        UserDataActvityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher once camera permission is held, either straight away or after the
     * user grants it.
     */
    void onNeeds() {
        Log.e("权限动态申请", "onNeeds");

        PhotoUtil.takePicture(this, true, true);
    }

    /**
     * Called by the dispatcher when a rationale is due. Taps outside the dialog cannot close it.
     * Its only button dismisses it and proceeds the request, which asks the system for the camera
     * permission.
     */
    void OnShow(final PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("点击允许相机权限，才可以使用相机功能")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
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
     * Called by the dispatcher when the request is refused but can still be asked again; it only
     * logs.
     */
    void OnDenied() {
        Log.e("权限动态申请", "OnDenied");

    }

    /**
     * Called by the dispatcher when the permission is refused and the system will not ask again.
     */
    void OnNever() {
        Log.e("权限动态申请", "OnNever");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("权限被禁用功能无法使用，去设置里可手动开启权限")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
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

    /**
     * Holds whichever of the OnShow or OnNever dialogs was created last; each button checks that
     * it is still showing before dismissing it.
     */
    private android.app.AlertDialog alertDialog;


    //-----改变头像---------------------------------------------------------------------
    @Override
    public void initIcon(CircleImageView userIcon, String userAvatarUrl) {
        // Does nothing when there is no URL or no view, so a record without an avatar URL leaves
        // the current image in place.
        if (userAvatarUrl == null || userIcon == null) {
            return;
        }
        // Also stores the URL on the cached userInfo, when it was loaded.
        if (userInfo != null) {
            userInfo.userAvatarUrl = userAvatarUrl;
        }
        // The same icon serves as the placeholder while loading and as the fallback when loading
        // fails. Glide.with(this) ties the load to this activity's lifecycle.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.icon_tourists);
        requestOptions.error(R.mipmap.icon_tourists);
        Glide.with(this)
                .load(userAvatarUrl)
                .apply(requestOptions)
                .into(userIcon);
    }

    @Override
    public CircleImageView getImageView() {
        // Exposes the avatar view through the view contract.
        return cvUserIcon;
    }


    @Override
    public void initNickName(String userNick) {
        // Skips the update when findById has not yet set the view.
        if (tvUserNick != null) {
            // A null or empty nickname shows a fixed placeholder text instead.
            if (userNick != null && !userNick.equals("")) {
                tvUserNick.setText(userNick);
            } else {
                tvUserNick.setText("未设置");
            }
        }
    }

    @Override
    public void initPhone(String phone) {
        if (tvUserAccount != null) {
            // A non-empty phone is shown with a "+86 " prefix, so "5550100" gives "+86 5550100"; a
            // null or empty phone shows a fixed placeholder.
            if (phone != null && !phone.equals("")) {
                tvUserAccount.setText("+86 " + phone);
            } else {
                tvUserAccount.setText("空");
            }
        }
    }


}
