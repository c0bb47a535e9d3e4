/*
 * Runs the signed-in home screen: a five-page pager switched only through bottom tabs, a side
 * drawer with the profile and menu entries, app-update checks, and re-login and logout flows. The
 * views must be bound in findById before initView runs, because initView reads them. initView
 * builds four parallel lists of icons, labels, unselected and selected icon ids, plus a fragment
 * list. Each list is indexed by page position, and initFragment and changeTab1 rely on that shared
 * index. Local broadcasts, version-check callbacks and token-invalid events are posted to
 * main-thread handlers before they touch views or the shared index field.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.AppVersionBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.LaunchAppStore;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainCFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainDFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.MainPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.dravavik.weidian.ilop.demo.iosapp.utils.DialogUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.ControlScrollViewPager;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;
import com.dravavik.weidian.ilop.demo.page.device.bind.BindAndUseActivity;
import com.dravavik.weidian.ilop.demo.page.device.scan.AddDeviceScanPlugin;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主页面
 */


@RuntimePermissions
public class MainActivity extends BaseActivity implements MainAFragment.B, View.OnClickListener {

    /**
     * Starts this screen with an empty intent. The first page is therefore chosen only from stored
     * preference flags in initView, never from extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * viewpage
     */
    ControlScrollViewPager mydeviceViewpaper;
    /**
     * imageView
     */
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    /**
     * textView
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    /**
     * RelativeLayout
     */
    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    RelativeLayout rl4;
    RelativeLayout rl5;
    /**
     * 头像
     */
    CircleImageView profileImage;
    /**
     * name
     */
    TextView tvName;
    /**
     * phone
     */
    TextView tvPhone;
    /**
     * 超级管理员
     */
    TextView btSuperadmin;
    /**
     * 授权管理
     */
    TextView btAuthorManage;
    /**
     * 基础信息
     */
    TextView btUserinfo;
    /**
     * 退出登录
     */
    TextView btOut;
    /**
     * LinearLayout
     */
    LinearLayout llItem;
    LinearLayout navigationView;
    DrawerLayout drawerLayout;
    /**
     * toolbar
     */
    TextView tvToolbar;
    /**
     * 编辑资料
     */
    RelativeLayout rlEditData;
    /**
     * 消息中心
     */
    LinearLayout llMessages;
    /**
     * 意见反馈
     */
    LinearLayout llFeedback;
    /**
     * 用户常见问题
     */
    LinearLayout llFaq;
    /**
     * 使用说明
     */
    LinearLayout llInstructions;
    /**
     * 版本检测
     */
    LinearLayout llVersion;
    /**
     * 版本号
     */
    TextView tvVersion;
    /**
     * 退出登录
     */
    TextView tvLogout;
    /**
     * P
     */
    MainPresenter presenter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint, because current time minus 0 is at least 2000.
     */
    private long firstTime;
    /**
     * Currently selected page position, from 0 to 4. The pager, the tab repaint and every
     * tab-click guard share it. It is set before initFragment so a rebuild reopens the same page.
     */
    private int index = 0;
    /**
     * Scene2Fragment is held in mFragmentE but sits at pager position 2, between mFragmentB and
     * mFragmentC.
     */
    private Fragment mFragmentA, mFragmentB, mFragmentC, mFragmentD,mFragmentE;

    /**
     * Pager pages in position order. The adapter built in initFragment reads this list, so its
     * order must match ivs, tvs, imgSrc1 and imgSrc2.
     */
    private List<Fragment> mFragments;
    public List<TextView> tvs;
    public List<ImageView> ivs;
    /**
     * Resource ids for tab icons. imgSrc1 holds the icon shown when a tab is not selected and
     * imgSrc2 the selected one, both indexed by page position.
     */
    public List<Integer> imgSrc1;
    public List<Integer> imgSrc2;
    /**
     * Replaced with a new adapter on every initFragment call, not reused.
     */
    private FragmentAdapter mFragmentAdapter = null;

    private UserInfo userInfo;

    /***
     * 刷新
     */
    private Handler handler = new Handler();
    /**
     * Action name a sender broadcasts through LocalBroadcastManager to make this screen reload the
     * user's nickname.
     */
    public static final String RE_USER = "re_user";

    private IntentFilter userRefreshFilter;


    private AlertDialog mDialog;
    /**
     * Registered in initView and unregistered in onDestroy. Every branch posts its work to handler
     * instead of running it inline, so view updates happen on a later pass of the main loop.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The user-info reload is wrapped in try/catch, so a failure there is only logged and
            // the nickname label is still refreshed from UserUtil.
            if (RE_USER.equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                // 收到广播重新刷新数据
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新用户信息
                        try {
                            userInfo = LoginBusiness.getUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvName.setText(UserUtil.getUserNick());
                    }
                });
            } else if ("Notification_ali".equals(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (index != 3) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            mydeviceViewpaper.setCurrentItem(3);
                            changeTab1(3);
                        }
                    }
                });
            }else if ("device_refresh".equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                // 收到广播重新刷新数据
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginBusiness.isLogin()) {
                            Log.e("账号是否在线", "1");
                            initFragment();
                        }else{
                            Log.e("账号是否在线", "2");
                        }
                    }
                });
            }
        }
    };


    /**
     * Main-thread handler the version-check callback posts to before it touches dialogs and views.
     */
    private Handler mHandler = new Handler();
    private boolean isRun = false;

    /**
     * Binds views and makes this activity their click listener. A view not registered here never
     * reaches onClick, even if onClick has a case for its id. The profile image and the drawer
     * admin buttons are bound but get no listener here.
     */
    @Override
    public void findById() {
        mydeviceViewpaper = (ControlScrollViewPager) findViewById(R.id.mydevice_viewpaper);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        tv1 = (TextView) findViewById(R.id.tv_1);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        tv2 = (TextView) findViewById(R.id.tv_2);
        rl2 = (RelativeLayout) findViewById(R.id.rl_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        tv3 = (TextView) findViewById(R.id.tv_3);
        rl3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv4 = (TextView) findViewById(R.id.tv_4);
        iv4 = (ImageView) findViewById(R.id.iv_4);
        rl5 = (RelativeLayout) findViewById(R.id.rl_5);
        tv5 = (TextView) findViewById(R.id.tv_5);
        iv5 = (ImageView) findViewById(R.id.iv_5);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btSuperadmin = (TextView) findViewById(R.id.bt_superadmin);
        btAuthorManage = (TextView) findViewById(R.id.bt_author_manage);
        btUserinfo = (TextView) findViewById(R.id.bt_userinfo);
        btOut = (TextView) findViewById(R.id.bt_out);
        llItem = (LinearLayout) findViewById(R.id.ll_item);
        navigationView = (LinearLayout) findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        rlEditData = (RelativeLayout) findViewById(R.id.rl_edit_data);
        llMessages = (LinearLayout) findViewById(R.id.ll_messages);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llFaq = (LinearLayout) findViewById(R.id.ll_faq);
        llInstructions = (LinearLayout) findViewById(R.id.ll_instructions);
        llVersion = (LinearLayout) findViewById(R.id.ll_version);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvLogout = findViewById(R.id.tv_logout);
        tv_goto_update_version = (TextView) findViewById(R.id.tv_goto_update_version);
        tv_app_new_version = findViewById(R.id.tv_app_new_version);
        tv_app_now_version = findViewById(R.id.tv_app_now_version);
        ll_version_tip = findViewById(R.id.ll_version_tip);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rlEditData.setOnClickListener(this);
        llMessages.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llFaq.setOnClickListener(this);
        llInstructions.setOnClickListener(this);
        llVersion.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tv_goto_update_version.setOnClickListener(this);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main;
    }

    /**
     * Sets up user info, the avatar, broadcast registration, tab lists, pages and the scan plugin,
     * in that order. The tab lists must be filled before initFragment, which repaints tabs through
     * them.
     */
    @Override
    protected void initView() {
        isFinsh = false;
        presenter = new MainPresenter(this);
        // Requires a signed-in user, since userAvatarUrl is read from this result a few lines
        // below.
        userInfo = LoginBusiness.getUserInfo();
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(UserUtil.getUserNick());
        // The placeholder and the error image are the same icon, so a slow or failed avatar load
        // both show the default picture.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_tourists);
        options.error(R.mipmap.icon_tourists);

        Glide.with(this).load(userInfo.userAvatarUrl).apply(options).into(profileImage);

        // Only actions added here reach listRefresh. A sender using another action string is
        // ignored.
        userRefreshFilter = new IntentFilter(); // 广播过滤器
        userRefreshFilter.addAction(RE_USER);
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        userRefreshFilter.addAction("device_refresh");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(listRefresh, userRefreshFilter);

        // Caches the phone number under "userPhone". A failure such as missing user info is only
        // printed.
        try {
            PreferencesUtils.putString(this, "userPhone", LoginBusiness.getUserInfo().userPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 加载底部导航
         */
        ivs = new ArrayList<>();
        tvs = new ArrayList<>();
        imgSrc1 = new ArrayList<>();
        imgSrc2 = new ArrayList<>();
        // The order is iv1, iv2, iv5, iv3, iv4, so the fifth icon view belongs to position 2. That
        // matches rl_5 selecting page 2 in onClick, and tvs uses the same order below.
        ivs.add(iv1);
        ivs.add(iv2);
        ivs.add(iv5);
        ivs.add(iv3);
        ivs.add(iv4);

        // Each pair of adds gives the unselected and selected icon for one position, 0 to 4 in
        // turn. Reordering one list without the others would paint the wrong icon on a tab.
        imgSrc1.add(R.drawable.ic_device);
        imgSrc2.add(R.drawable.ic_device_1);
        imgSrc1.add(R.drawable.ic_timing);
        imgSrc2.add(R.drawable.ic_timing_1);
        imgSrc1.add(R.drawable.ic_scene);
        imgSrc2.add(R.drawable.ic_scene_1);
        imgSrc1.add(R.drawable.ic_log);
        imgSrc2.add(R.drawable.ic_log_1);
        imgSrc1.add(R.drawable.ic_me);
        imgSrc2.add(R.drawable.ic_me_1);
        tvVersion.setText("v" + getVerName(this));

        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv5);
        tvs.add(tv3);
        tvs.add(tv4);
        // Page positions: 0 MainAFragment, 1 MainBFragment, 2 Scene2Fragment, 3 MainCFragment, 4
        // MainDFragment. onClick maps rl_1 to 0, rl_2 to 1, rl_5 to 2, rl_3 to 3 and rl_4 to 4.
        mFragments = new ArrayList<>();
        mFragmentA = new MainAFragment();
        mFragmentB = new MainBFragment();
        mFragmentE = new Scene2Fragment();
        mFragmentC = new MainCFragment();
        mFragmentD = new MainDFragment();
        mFragments.add(mFragmentA);
        mFragments.add(mFragmentB);
        mFragments.add(mFragmentE);
        mFragments.add(mFragmentC);
        mFragments.add(mFragmentD);
        /***通知打开*/
        if (PreferencesUtils.getBoolean(this, "NotificationOpened", false)) {
            index = 3;
        } else if (PreferencesUtils.getBoolean(this, "NotificationOpened1", false)) {
            index = 4;
        }
        /***通知打开*/
        initFragment();
        // Registered under the same name that onDestroy unregisters, so the two strings must stay
        // equal.
        ScanManager.getInstance().registerPlugin("AddDeviceScanPlugin", new AddDeviceScanPlugin(this));

        // One-shot flag: it is read, acted on, then written back as false, so a single set of the
        // flag triggers showPoP once.
        boolean bindSucceed = PreferencesUtils.getBoolean(this, "NOTIFICATION_OPENED_3", false);
        if (bindSucceed) {
            showPoP();
            PreferencesUtils.putBoolean(this, "NOTIFICATION_OPENED_3", false);
        }
    }


    /**
     * 推荐更新pop
     */
    TextView tv_goto_update_version;
    /**
     * Created lazily on the first updateVersion call and reused after that.
     */
    private SMSPushUtile smsPushUtile;
    /**
     * Re-login popup. The token listener builds a popup only while this is null, and no shown code
     * sets it back to null, so it is built at most once per activity instance.
     */
    public PopWindow popWindow;

    /**
     * Message 0 does nothing. Any other what value builds and shows the "logged in elsewhere"
     * popup, and initBaseData sends 1 for that reason.
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
                default:
                    popWindow = new PopWindow.Builder(MainActivity.this)
                            .setStyle(PopWindow.PopWindowStyle.PopUp)
                            .setTitle("提示")
                            .setMessage("你的账号在其它设备上登录了")
                            .addItemAction(new PopItemAction("重新登录", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }))
                            .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                            .create();
                    // The logout path lives in the dismiss listener, not in the "重新登录" action,
                    // which is empty. When the listener reports false, the "re_login" flag is
                    // stored before logout runs.
                    popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
                        @Override
                        public void onDismissShowListener(boolean isDismiss) {
                            if (!isDismiss) {
                                PreferencesUtils.putBoolean(MainActivity.this, "re_login", true);
                                loginOut(0);
                            }
                        }
                    });
                    popWindow.show();
                    break;
            }

        }
    };

    /**
     * 是否检测到新的版本
     */
    private boolean isNewVersion = false;
    /**
     * Controls whether the next successful check may open the update dialog. It starts true, is
     * cleared after every result, and is set true again only by tapping the update banner.
     */
    private boolean isNewVersionTip = true;

    /**
     * Binds a fresh adapter over mFragments, repaints tabs for index, then moves the pager to it.
     * Swiping is turned off, so pages change only through tab taps and the broadcast handlers.
     */
    public void initFragment() {
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mydeviceViewpaper.setAdapter(mFragmentAdapter);

        changeTab1(index);
        mydeviceViewpaper.setCurrentItem(index);
        mydeviceViewpaper.setCanScroll(false);
    }

    /**
     * 提示新版本提示框
     */
    TextView tv_app_new_version;
    TextView tv_app_now_version;
    LinearLayout ll_version_tip;

    /**
     * The banner shows only when a newer version was found and details are present. For example,
     * hasNewVersion true with a null bean hides it, just like hasNewVersion false.
     */
    public void initVersionTip(boolean hasNewVersion, final AppVersionBean appVersionBean) {
        if (hasNewVersion) {
            if (appVersionBean != null) {
                ll_version_tip.setVisibility(View.VISIBLE);
                tv_app_now_version.setText("app当前版本:v" + LaunchAppStore.getVerName(this));
                tv_app_new_version.setText("(新版本:" + appVersionBean.getVersionStr() + ")");
            } else {
                ll_version_tip.setVisibility(View.GONE);
            }
        } else {
            ll_version_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the toolbar text view as the status-bar spacer, so the content below is not drawn under
     * the status bar.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1f)
                .fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    /**
     * Installs the token-invalid listener. The listener only sends a message, and the popup is
     * built later in handlerLogin on that handler's thread.
     */
    @Override
    protected void initBaseData() {
        // token失效时提示重新登录
        IoTCredentialManageImpl.getInstance(getApplication()).setIotCredentialListenerList(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {
                if (popWindow == null) {
                    handlerLogin.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Always sets index and repaints every tab, even when the index is unchanged. For example,
     * changeTab1(2) gives position 2 (iv5/tv5) icon imgSrc2.get(2) and colorPrimary, and gives
     * every other position its imgSrc1 icon and colorGreen6.
     */
    public void changeTab1(int indexs) {
        index = indexs;
        for (int i = 0; i < ivs.size(); i++) {
            if (i != indexs) {
                ivs.get(i).setImageResource(imgSrc1.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorGreen6));
            } else {
                ivs.get(i).setImageResource(imgSrc2.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Same repaint as changeTab1, but it returns early when the index is unchanged and uses
     * colorText3 for unselected labels.
     */
    public void changeTab(int indexs) {
        /**
         * 防止底部导航2次点击出现闪屏现象
         */
        if (indexs != index) {
            index = indexs;
            for (int i = 0; i < ivs.size(); i++) {
                if (i != indexs) {
                    ivs.get(i).setImageResource(imgSrc1.get(i));
                    tvs.get(i).setTextColor(getResources().getColor(R.color.colorText3));
                } else {
                    ivs.get(i).setImageResource(imgSrc2.get(i));
                    tvs.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }

    /**
     * Routes taps from the views registered in findById. Tab cases act only when their page is not
     * already shown, which avoids redundant pager moves.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_faq:
                Intent faqIntent = new Intent(MainActivity.this, FAQActivity.class);
                startActivity(faqIntent);
                break;
            case R.id.ll_feedback:
                Intent feedbackIntent = new Intent(MainActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.ll_messages:
                Intent messageIntent = new Intent(MainActivity.this, MessageCenterActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.ll_instructions:
                startActivity(new Intent(MainActivity.this, AppActivity.class));
                break;
            // Re-reads the installed version name into the label. It does not start an update
            // check.
            case R.id.ll_version:
                tvVersion.setText("v" + getVerName(this));
                break;
            case R.id.rl_edit_data:
                Intent editDataIntent = new Intent(MainActivity.this, UserInfoActivity.class);
                startActivity(editDataIntent);
                break;
            // Unlike the other tab cases, this one leaves the drawer lock mode unchanged.
            case R.id.rl_1:
                if (index != 0) {
                    mydeviceViewpaper.setCurrentItem(0);
                    changeTab1(0);
                }
                break;
            case R.id.rl_2:
                if (index != 1) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(1);
                    changeTab1(1);
                }
                break;
            case R.id.rl_3:
                if (index != 3) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(3);
                    changeTab1(3);
                }
                break;
            case R.id.rl_4:
                if (index != 4) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(4);
                    changeTab1(4);
                }
                break;
            // The fifth tab opens position 2, the scene page, matching iv5 being the third entry
            // in ivs.
            case R.id.rl_5:
                if (index != 2) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(2);
                    changeTab1(2);
                }
                break;
            case R.id.tv_logout:
                loginOut();
                break;
            // The progress dialog shown here is dismissed in the version-check callback. Setting
            // isNewVersionTip first lets that result open the update dialog.
            case R.id.tv_goto_update_version:
                showProgressDialog("详情加载中");
                isNewVersionTip = true;
                updateVersion();
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前版本号
     *
     * @return
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Callback from fragments through MainAFragment.B. "MainEFragment" logs out at once with no
     * confirmation. For "MainAFragment", code 0 toggles the drawer and code 1 starts the
     * location-permission flow, and other codes are ignored.
     */
    @Override
    public void back(String fragmentName, int code) {

        switch (fragmentName) {
            case "MainEFragment":
                loginOut(0);
                break;
            case "MainAFragment":
                if (code == 0) {
                    if (!drawerLayout.isDrawerOpen(navigationView)) {
                        drawerLayout.openDrawer(navigationView);
                    } else {
                        drawerLayout.closeDrawer(navigationView);
                    }
                } else if (code == 1) {
                    // Runtime permissions exist from API 23. Older versions skip the request and
                    // call the fragment just as onNeeds does after a grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MainActivityPermissionsDispatcher.onNeedsWithCheck(this);
                    } else {
                        mFragmentA.onActivityResult(3, 1, new Intent());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks for updates on every resume. After the first result clears isNewVersionTip, later
     * resumes only update the banner unless the banner was tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateVersion();
    }

    /**
     * 检测更新
     */
    public void updateVersion() {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.getAppVersion(this, getResources().getString(R.string.config_app_name), new CallBack1<AppVersionBean>() {
            @Override
            public void listener(AppVersionBean back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgressDialog();

                        if (code == 0) {
                            isNewVersion = LaunchAppStore.isVersionUpdata(MainActivity.this, back.getVersionId());
                        } else {
                            isNewVersion = false;
                        }
                        if (isNewVersion) {
                            if (isNewVersionTip) {
                                PreferencesUtils.getBoolean(MainActivity.this, "isNewVersionTip", false);
                                showPop(back);
                            }
                        }
                        // Cleared after every result, success or failure, so the dialog appears at
                        // most once per arming.
                        isNewVersionTip = false;
                        initVersionTip(isNewVersion, back);
                    }
                });

            }
        });
    }

    /**
     * 升级对话框
     */
    public void showPop(AppVersionBean appVersionBean) {
        String messages = "";
        messages += "当前版本：";
        messages += "v" + LaunchAppStore.getVerName(MainActivity.this);
        messages += "\n最新版本：";
        messages += appVersionBean.getVersionStr() + "\n";
        if (appVersionBean.getMessage() != null && !appVersionBean.getMessage().equals("")) {
            String[] strings = appVersionBean.getMessage().split(",");
            if (strings != null && strings.length > 0) {
                String s = "";
                for (int i = 0; i < strings.length; i++) {
                    s += (i + 1) + "." + strings[i] + "\n";
                }
                messages += "更新内容：\n" + s;
            }
        }
        materialDialog = DialogUtils.showMyDialog(MainActivity.this, "更新提示", messages, "更新", "暂不更新", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                materialDialog.dismiss();

                // Passes true when an app store is reported available and false otherwise, so
                // LaunchAppStore picks the route to open.
                if (LaunchAppStore.isAvailableToStore(MainActivity.this)) {
                    LaunchAppStore.launchStoreWithCurrentApp(MainActivity.this, true);
                } else {
                    LaunchAppStore.launchStoreWithCurrentApp(MainActivity.this, false);
                }
            }

            @Override
            public void onCancel() {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Reverses what initView set up: the local receiver, the presenter subscription and the scan
     * plugin registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
        if (presenter != null) {
            presenter.unsubscrbie();
        }

        // 销毁扫码插件
        ScanManager.getInstance().unRegisterPlugin("AddDeviceScanPlugin");
    }


    /**
     * Asks for confirmation first. Only the "退出" action calls loginOut(0), and cancelling only
     * dismisses the popup.
     */
    public void loginOut() {

        PopWindow popWindow1 = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        loginOut(0);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow1.setDismissShowListener(new PopWindowInterface.DismissShow() {
            @Override
            public void onDismissShowListener(boolean isDismiss) {
                // isDismiss 表示返回的 PopWindow 是否销毁
                Log.e("isDismiss", "isDismiss=" + isDismiss);
            }
        });
        popWindow1.show();
    }

    /**
     * 退出
     */
    public void loginOut(int code) {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                reLogin();
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                showToast("退出失败");
            }
        });
    }

    /**
     * Opens the start screen and finishes this activity, so back from there does not return here.
     */
    public void reLogin() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Consumes the back key and skips super, so the default back handling does not run from here.
     * exitApp decides what happens instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp(2000);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用于退出时判断退出
     */
    private void exitApp(long timeInterval) {
        if ((System.currentTimeMillis() - firstTime) >= timeInterval) {
            // 显示Toast
            showToast("再按一次退出程序");
            // 更新firstTime
            firstTime = System.currentTimeMillis();
        } else {
            // 退到后台
            moveTaskToBack(true);
        }
    }

    /**
     * Request 2 is forwarded to the scene page and then returns because it is not 1. Request 1
     * with a productKey opens the bind screen with productKey, deviceName and token copied over.
     * All other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==2){
            mFragmentE.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode != 1)
            return;
        if (data != null) {
            if (data.getStringExtra("productKey") != null) {
                Bundle bundle = new Bundle();
                // 产品pk
                bundle.putString("productKey", data.getStringExtra("productKey"));
                // 设备deviceName
                bundle.putString("deviceName", data.getStringExtra("deviceName"));
                // 配网token
                bundle.putString("token", data.getStringExtra("token"));
                Intent intent = new Intent(this, BindAndUseActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Shared by the rationale and never-ask dialogs. Each new dialog replaces the reference, and
     * the button handlers dismiss whichever one is stored.
     */
    private AlertDialog alertDialog;

    /**
     * The generated dispatcher must receive these results, or onNeeds, OnDenied and OnNever will
     * never be called after the system prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once fine location is granted. It hands control to the first page with request code 3,
     * result 1 and an empty intent, the same call as the pre-API-23 path.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void onNeeds() {
        Log.e("权限动态申请", "onNeeds");
        mFragmentA.onActivityResult(3, 1, new Intent());
    }

    /**
     * Shown before asking again after an earlier denial. It has only a proceed button and ignores
     * outside taps, so the user moves on to the system prompt.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void OnShow(final PermissionRequest request) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("点击允许相机权限，才可以使用扫码功能")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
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
     * Denial is only logged, and the first page is not called.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void OnDenied() {
        Log.e("权限动态申请", "OnDenied");
    }

    /**
     * Shown when the system will no longer prompt. The user is sent to this app's settings page
     * after tapping the button.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void OnNever() {
        Log.e("权限动态申请", "OnNever");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("权限被禁用功能无法使用，去设置里可手动开启权限")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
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


    private static final int NOT_NOTICE = 2;

}
