/*
 * Backs the personal-center tab. findById looks up the profile, menu and logout views and routes
 * their clicks to onClick, which starts the matching screen or, for logout, shows a confirmation
 * popup. initView relies on those views: it fills in the nickname and avatar, registers
 * listRefresh with the local broadcast manager, and shows the developers row for one phone number
 * only. listRefresh reloads the name and avatar on the re_user action and clears the
 * NotificationOpened1 preference on the notification action; onDestroy unregisters it. The host
 * activity, captured in onAttach as backCallback, receives the exit choice from the logout popup.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.AboutActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DevelopersActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.FAQActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.FeedbackActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MessageCenterActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui.UserDataActvity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @des 主页面   个人中心
 */
public class MainDFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity. The logout popup's exit item calls it, so it has to
     * be non-null by the time the user confirms logout.
     */
    public MainAFragment.BackCallback backCallback;
    /**
     * Local broadcast action that makes listRefresh reload the nickname and avatar. It is public
     * so that senders can use the same string.
     */
    public static final String RE_USER = "re_user";
    /**
     * Created together with the fragment, so it posts to the looper of the thread that built the
     * fragment. listRefresh queues its view updates here.
     */
    private Handler handler = new Handler();
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    CircleImageView profileImage;
    TextView tvName;
    RelativeLayout rlEditData;
    TextView tvPhone;
    LinearLayout llItem;
    LinearLayout llMessages;
    TextView btSuperadmin;
    LinearLayout llFeedback;
    TextView btAuthorManage;
    LinearLayout llFaq;
    TextView btUserinfo;
    LinearLayout llInstructions;
    TextView tvVersion;
    TextView btOut;
    LinearLayout llVersion;
    TextView tvLogout;
    LinearLayout ll_kaifazhe;
    private SMSPushUtile smsPushUtile;

    /**
     * Latest account data from the login SDK. It stays null until initView or a re_user broadcast
     * reads it successfully.
     */
    private UserInfo userInfo;
    @Override
    public void findById() {
        drawableLeft = (ImageButton) view.findViewById(R.id.drawableLeft);
        title = (TextView) view.findViewById(R.id.title);
        drawableRight = (ImageButton) view.findViewById(R.id.drawableRight);
        profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        rlEditData = (RelativeLayout) view.findViewById(R.id.rl_edit_data);
        llMessages = (LinearLayout) view.findViewById(R.id.ll_messages);
        btSuperadmin = (TextView) view.findViewById(R.id.bt_superadmin);
        llFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
        btAuthorManage = (TextView) view.findViewById(R.id.bt_author_manage);
        llFaq = (LinearLayout) view.findViewById(R.id.ll_faq);
        btUserinfo = (TextView) view.findViewById(R.id.bt_userinfo);
        llInstructions = (LinearLayout) view.findViewById(R.id.ll_instructions);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        btOut = (TextView) view.findViewById(R.id.bt_out);
        llVersion = (LinearLayout) view.findViewById(R.id.ll_version);
        tvLogout = (TextView) view.findViewById(R.id.tv_logout);
        llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        ll_kaifazhe = (LinearLayout) view.findViewById(R.id.ll_kaifazhe);
        rlEditData.setOnClickListener(this);
        llMessages.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llFaq.setOnClickListener(this);
        llInstructions.setOnClickListener(this);
        llVersion.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        ll_kaifazhe.setOnClickListener(this);
    }


    @Override
    protected int setLayoutId() {
        // Layout resource whose ids findById looks up.
        return R.layout.aa_fragment_main_d;

    }

    @Override
    protected void initView() {
        // A failure anywhere in this block is swallowed. For example, if the SDK returns null user
        // info, the nickname is already set, then reading userAvatarUrl throws, so the avatar load
        // never starts.
        try {
            userInfo = LoginBusiness.getUserInfo();
            tvName.setText(UserUtil.getUserNick());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_tourists);//占位图
            options.error(R.mipmap.icon_tourists);//错误显示图
            Glide.with(this).load(userInfo.userAvatarUrl).apply(options).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version row shows a fixed label, not the app version.
        tvVersion.setText("关于我们");
        // One filter covers both actions; listRefresh tells them apart by the action string.
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction(RE_USER);
        userRefreshFilter.addAction("Notification_ali_fx");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefresh, userRefreshFilter);
        // Net effect: the flag is false after every view setup, whether or not it was set before.
        if (PreferencesUtils.getBoolean(getContext(), "NotificationOpened1", false)) {
            PreferencesUtils.putBoolean(getContext(), "NotificationOpened1", false);
        }
        String userPhone;
        try {
            // The SDK value wins. The saved userPhone preference is only the fallback when the SDK
            // call throws.
            userPhone = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userPhone = PreferencesUtils.getString(getActivity(), "userPhone");
        }
        // the developers entry is only shown for one specific account (userPhone is null when nobody
        // is signed in and no phone is saved)
        if ("13000000000".equals(userPhone)) {
            ll_kaifazhe.setVisibility(View.VISIBLE);
        } else {
            ll_kaifazhe.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through with no action. Each listed row opens its own
        // screen, except logout, which only asks for confirmation.
        switch (view.getId()) {
            //编辑资料
            case R.id.rl_edit_data:
                // Opens the edit-profile screen. No extras are passed to this or any of the other
                // screens started here.
                Intent intentw = new Intent(getActivity(), UserDataActvity.class);
                startActivity(intentw);
                break;
            //消息通知
            case R.id.ll_messages:
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
                break;
            //意见反馈
            case R.id.ll_feedback:
                Intent intent1 = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent1);

                break;
            //常见问题
            case R.id.ll_faq:
                Intent intent2 = new Intent(getActivity(), FAQActivity.class);
                startActivity(intent2);

                break;
            //开发者
            case R.id.ll_kaifazhe:
                // initView hides this row for every other account, so only that one account can
                // reach this case.
                Intent intentYF = new Intent(getActivity(), DevelopersActivity.class);
                startActivity(intentYF);

                break;
            //使用说明
            case R.id.ll_instructions:
                Intent intent3 = new Intent(getActivity(), AppActivity.class);
                startActivity(intent3);
                break;
            //关于我们
            case R.id.ll_version:
                Intent intentGY = new Intent(getActivity(), AboutActivity.class);
                startActivity(intentGY);

                break;
            //注销 退出登录
            case R.id.tv_logout:
                loginOut();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listRefresh);
    }

    /**
     * @return 返回app的版本号
     */
    public String getVerName(Context context) {
        // Stays empty when the package manager cannot find this app's own package.
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return verName;
    }

    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On re_user, the view updates are posted to the handler and run as a later message
            // rather than inside onReceive.
            if (RE_USER.equals(action)) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the login SDK throws, userInfo keeps its earlier value and the
                            // avatar is reloaded from that; with no user info the placeholder shows.
                            userInfo = LoginBusiness.getUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvName.setText(UserUtil.getUserNick());
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.icon_tourists);//占位图
                        options.error(R.mipmap.icon_tourists);//错误显示图
                        Glide.with(MainDFragment.this).load(userInfo == null ? null : userInfo.userAvatarUrl).apply(options).into(profileImage);
                    }
                });
            } else {
                // Any action other than these two is ignored.
                if ("Notification_ali_fx".equals(action)) {
                    try {
                        // Clears the same flag that initView resets, so it reads false after a
                        // notification event as well.
                        PreferencesUtils.putBoolean(context, "NotificationOpened1", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };
    private IntentFilter userRefreshFilter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only an Activity host is cast. If that activity does not implement BackCallback, the
            // ClassCastException is caught and backCallback keeps its earlier value.
            if (context instanceof Activity) {
                backCallback = (MainAFragment.BackCallback) context;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void loginOut() {
        // Builds a pop-up with two items. The exit item hands the key MainEFragment and 0 to the
        // host's back callback; the cancel item has no listener of its own.
        PopWindow popWindow = new PopWindow.Builder(getActivity()).setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        backCallback.back("MainEFragment", 0);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        // Touching outside the popup leaves it open, so the user closes it through one of its
        // items.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
    }
}
