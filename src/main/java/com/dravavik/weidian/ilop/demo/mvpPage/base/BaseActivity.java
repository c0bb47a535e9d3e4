/*
 * A base activity for screens in this package. onCreate runs a fixed sequence: inflate the layout,
 * find views, create and attach the presenter, register the local broadcast receiver, create the
 * progress HUD and toast, set up the status bar, call initView, and register a listener for
 * invalid IoT tokens. popWindow is shared by the re-login prompt and the device-share prompt, so
 * showing one can replace the other. onResume and onStop switch isShowPop and isOutTime, and
 * isShowPop gates share prompts. onDestroy detaches the presenter and undoes the registrations
 * made in onCreate.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;
import com.dravavik.weidian.ilop.demo.iosapp.utils.HandleBackUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.StatusBarUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.statusBarUtil.ImmersionBar;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;

import java.util.List;

/**
 * 自定义的基类Activity
 *
 * @param <P> 拥有的Presenter
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    /**
     * Null when createPresenter returns null and after onDestroy, so every use checks for null
     * first.
     */
    protected P presenter;
    private Toast toast = null;
    /**
     * Subclasses set this. onDestroy dismisses it and clears it, but only when it is showing.
     */
    public MaterialDialog materialDialog;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /**
     * When true, a Notification_ali broadcast closes this activity. A subclass sets it false to
     * stay open.
     */
    public boolean isFinsh = true;

    /**
     * Created when the activity object is constructed, so posted runnables run on that thread's
     * looper. It also carries the HUD timeout runnable.
     */
    public Handler mHandler = new Handler();
    private SVProgressHUD mSVProgressHUD;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findById so views exist. The presenter is attached
        // before initView so initView can call into it.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findById();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initBroadcast();
        initDialog();
        initImmersionBar();
        StatusBarUtil.setLightStatusBar(this, true);
        initView();

        // Registered last in onCreate and cleared by passing null in onDestroy. The isShowing
        // check runs in the callback before posting, so the prompt is not rebuilt while popWindow
        // is already showing.
        IoTCredentialManageImpl.getInstance(getApplication()).setIotCredentialListenerList(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {
                //被踢下线（先前关掉的共享提示不挡住重新登录提示）
                if (popWindow == null || !popWindow.isShowing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces whatever popWindow held, which may be a share prompt that
                            // was already dismissed.
                            popWindow = new PopWindow.Builder(BaseActivity.this)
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
                            // The buttons do no work themselves. All the work happens here: when
                            // the listener reports isDismiss false, a re_login preference is
                            // stored and crowdedOffline runs.
                            popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
                                @Override
                                public void onDismissShowListener(boolean isDismiss) {
                                    if (!isDismiss) {
                                        PreferencesUtils.putBoolean(BaseActivity.this, "re_login", true);
                                        crowdedOffline();
                                    }
                                }
                            });
                            popWindow.show();
                        }
                    });

                }

            }
        });
    }

    protected void crowdedOffline() {
        // Without a presenter (createPresenter returned null, or after onDestroy) nothing is done.
        if (presenter != null) {
            presenter.crowdedOffline();
        }
    }

    /**
     * A hook that runs right after setContentView and before the presenter exists. The base
     * version does nothing.
     */
    public void findById() {

    }

    /**
     * Called last in onCreate, after the presenter, the receiver, the HUD and the status bar are
     * set up.
     */
    protected abstract void initView();


    /**
     * Also called lazily by the show methods if the HUD is null. Each call replaces both the HUD
     * and the toast.
     */
    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    /**
     * The bar is kept in a field so onDestroy can destroy it.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
                .transparentBar();
    }

    @Override
    public void showLoading(String message) {
        // A non-null but empty message also ends up showing the default "加载中..." text, because
        // showProgressDialog(String) checks TextUtils.isEmpty.
        if (message != null) {
            showProgressDialog(message);
        } else {
            showProgressDialog();
        }
    }

    @Override
    public void dismissLoading() {
        dissmissProgressDialog();
    }


    @Override
    public void showToast(String content) {
        // Null and empty strings are ignored. The exact text "销毁activity" is a signal that
        // finishes the activity instead of showing a toast.
        if (content != null && !content.equals("")) {
            if (content.equals("销毁activity")) {
                finish();
            } else {
                showToastBase(content);
            }
        }
    }

    public void hideSoftKeyBoard(IBinder token) {
        if (token != null) {
            //隐藏软键盘
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only the window owning this token is affected. A null token does nothing.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The returned login state is not used here.
        LoginBusiness.isLogin();

        // Both flags are set back to true on every resume, so share prompts can show again after
        // the activity returns to the foreground.
        isShowPop = true;
        isOutTime = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, showPopMessage ignores share broadcasts.
        isShowPop = false;
        isOutTime = false;
    }

    @Override
    protected void onDestroy() {
        // Teardown detaches and drops the presenter, closes the dialogs and the prompt, then
        // unregisters the receiver registered in initBroadcast and the token listener set in onCreate.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();  //在BaseActivity里销毁
        }

        // A dialog that is not showing is neither dismissed nor cleared.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        // Closes any HUD that is still showing. Its pending timeout runnable stays on mHandler,
        // and it only dismisses a HUD that is showing.
        dissmissProgressDialog();
        if (popWindow != null) {
            popWindow.dismiss();
        }
        //注销广播
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(listRefreshBase);
        IoTCredentialManageImpl.getInstance(getApplication()).setIotCredentialListenerList(null);
    }

    //获取上下文
    @Override
    public Context getMContext() {
        return this;
    }

    @Override
    public Activity getMActivity() {
        return this;
    }


    /**
     * 初始化广播
     */
    private IntentFilter userRefreshFilterBase;

    /**
     * Only the two actions added here reach listRefreshBase, and onDestroy unregisters it.
     */
    protected void initBroadcast() {
        //注册广播
        userRefreshFilterBase = new IntentFilter();
        userRefreshFilterBase.addAction("Notification_ali");
        userRefreshFilterBase.addAction("Notification_ali_fx1");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefreshBase, userRefreshFilterBase);
    }

    /**
     * 接收本地广播
     */
    public BroadcastReceiver listRefreshBase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Notification_ali closes every registered activity whose isFinsh is true.
            // Notification_ali_fx1 triggers the share-prompt check.
            if ("Notification_ali".equals(intent.getAction())) {
                if (isFinsh){
                    finish();
                }

            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            } else if ("Notification_ali_fx1".equals(intent.getAction())) {
                //设备共享消息
                showPopMessage();
            }
        }
    };

    /**
     * Set false when dissmissProgressDialog closes a showing HUD. Set true by the timeout runnable
     * and by onResume.
     */
    public boolean isOutTime = true;
    public boolean isShowPop = true;

    /**
     * Each show replaces the earlier timer with a new one. After 8000 ms it dismisses the HUD if it
     * is still showing, then sets isOutTime back to true.
     */
    private void outTime() {
        // Recreates the handler if a subclass has set it to null.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The HUD is used as the token, so this removes only the earlier timeout runnable and
        // leaves other messages on mHandler in place.
        mHandler.removeCallbacksAndMessages(mSVProgressHUD);
        // Uses an absolute uptime. For example, a show at uptime 100000 ms schedules a dismissal
        // at 108000. A new show at 105000 cancels that run and schedules one at 113000.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        }, mSVProgressHUD, SystemClock.uptimeMillis() + 8000);
    }

    public void showProgressDialog() {
        // Any HUD already showing is closed first, which sets isOutTime false, before the new one
        // shows with a black mask and a fresh 8 second timeout.
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);

        outTime();
    }

    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            if (mSVProgressHUD == null) {
                initDialog();
            }
            mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

    /**
     * Follows the same steps as showProgressDialog, but shows the success style. It is also closed
     * automatically after 8 seconds.
     */
    public void showProgressSuccess(String message) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Follows the same steps as showProgressDialog, but shows the error style. It is also closed
     * automatically after 8 seconds.
     */
    public void showProgressError(String message) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void dissmissProgressDialog() {
        // Any exception from isShowing or dismiss is printed and swallowed, so callers such as
        // onDestroy continue.
        try {
            if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                mSVProgressHUD.dismiss();
                isOutTime = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastBase(String content) {
        // One Toast instance is reused and its text updated, so back-to-back messages update the
        // same toast.
        if (toast == null) {
            toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    //返回键先交给HandleBackUtil处理，未处理时走默认逻辑
    @Override
    public void onBackPressed() {
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Shared by the re-login prompt and the share prompt. Both onDestroy and the share flow
     * dismiss whatever it currently holds.
     */
    PopWindow popWindow;
    /**
     * Created on the first share check and reused afterwards.
     */
    MessCentAModel model;

    public void showPopMessage() {
        // Share prompts are suppressed between onStop and the next onResume.
        if (isShowPop) {
            showPoP();
        }
    }

    /**
     * A second handler on the same thread. The share prompt and its follow-up work are posted here
     * rather than on mHandler.
     */
    Handler baseHandler = new Handler();

    protected void showPoP() {
        if (model == null) {
            model = new MessCentAModel();
        }
        // A prompt is built only when the call returns exactly one record and that record has
        // status -1. Any other result is ignored without showing anything.
        model.updata(1, 1, new CallBack1<List<ShareNewBean>>() {
            @Override
            public void listener(final List<ShareNewBean> back, int code) {
                if (back != null && back.size() == 1) {
                    final ShareNewBean shareNewBean = back.get(0);
                    if (shareNewBean.getStatus() != -1) {//-1是未处理的分享
                        return;
                    }
                    // The window is built inside a runnable posted to baseHandler instead of
                    // directly in this callback.
                    baseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String mess = shareNewBean.getInitiatorAlias() + "向您共享设备(" + shareNewBean.getDeviceName() + ")";
                            // Both branches build the same prompt. The else branch first dismisses
                            // whatever popWindow holds, which can be a showing re-login prompt.
                            if (popWindow == null) {
                                popWindow = new PopWindow.Builder(BaseActivity.this)
                                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                                        .setTitle("提示")
                                        .setMessage(mess)
                                        .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                // The NOTIFICATION_OPENED_3 flag is cleared before
                                                // the answer is sent, so it is reset even if the
                                                // request fails.
                                                PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                //--------------------------------接受分享--------------------------------//
                                                QueryUitls.answerShareForNames(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                    @Override
                                                    public void listener(final String back, int code) {
                                                        if (code == 0) {
                                                            // The SMS helper runs only when the response string
                                                            // is non-empty. It receives that string and the
                                                            // logged-in user's phone.
                                                            if (back != null && !back.equals("")) {
                                                                baseHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        new SMSPushUtile().add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                    }
                                                                });
                                                            }
                                                            //刷新账号下所有设备
                                                            Intent intent = new Intent();
                                                            intent.setAction("device_refresh");
                                                            LocalBroadcastManager.getInstance(BaseActivity.this)
                                                                    .sendBroadcast(intent);
                                                            showToast("已接受");
                                                        } else {
                                                            showToast("接受失败，进入消息中心查看");
                                                        }
                                                    }
                                                });

                                            }
                                        }))
                                        .addItemAction(new PopItemAction("拒绝", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                //--------------------------------拒绝分享--------------------------------//
                                                QueryUitls.answerShare(shareNewBean.getRecordId(), 0, new CallBack1<Integer>() {
                                                    @Override
                                                    public void listener(Integer back, int code) {
                                                        if (code == 0) {
                                                            showToast("已拒绝");
                                                        } else {
                                                            showToast("拒绝失败，进入消息中心查看");
                                                        }
                                                    }
                                                });
                                            }
                                        }))
                                        .create();
                            } else {
                                // Dismisses the previous prompt before its reference is replaced.
                                popWindow.dismiss();
                                popWindow = new PopWindow.Builder(BaseActivity.this)
                                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                                        .setTitle("提示")
                                        .setMessage(mess)
                                        .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                //--------------------------------接受分享--------------------------------//
                                                QueryUitls.answerShareForNames(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                    @Override
                                                    public void listener(final String back, int code) {
                                                        if (code == 0) {
                                                            if (back != null && !back.equals("")) {
                                                                baseHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        new SMSPushUtile().add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                    }
                                                                });
                                                            }
                                                            //刷新账号下所有设备
                                                            Intent intent = new Intent();
                                                            intent.setAction("device_refresh");
                                                            LocalBroadcastManager.getInstance(BaseActivity.this)
                                                                    .sendBroadcast(intent);
                                                            showToast("已接受");
                                                        } else {
                                                            showToast("接受失败，进入消息中心查看");
                                                        }
                                                    }
                                                });

                                            }
                                        }))
                                        .addItemAction(new PopItemAction("拒绝", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                //--------------------------------拒绝分享--------------------------------//
                                                QueryUitls.answerShare(shareNewBean.getRecordId(), 0, new CallBack1<Integer>() {
                                                    @Override
                                                    public void listener(Integer back, int code) {
                                                        if (code == 0) {
                                                            showToast("已拒绝");
                                                        } else {
                                                            showToast("拒绝失败，进入消息中心查看");
                                                        }
                                                    }
                                                });
                                            }
                                        }))
                                        .create();
                            }
                            // Tapping outside does not close the share prompt, so the user must
                            // choose accept or reject.
                            popWindow.setCanceledOnTouchOutside(false);
                            popWindow.show();
                        }
                    });
                }
            }
        });
    }
}
