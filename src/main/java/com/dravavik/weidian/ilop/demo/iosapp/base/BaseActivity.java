/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout, asks the login SDK
 * to refresh the session, registers a local broadcast receiver and then calls the subclass hooks
 * in a fixed order. A shared SVProgressHUD and Toast, made in initDialog, back the progress and
 * toast helpers, and each HUD show re-arms a single 8-second auto-dismiss timer on mHandler. A
 * "Notification_ali_fx1" broadcast received between onResume and onStop makes showPoP fetch one
 * share record; if its status is -1, a popup offers accept and reject actions. onDestroy dismisses
 * the dialogs and popup, clears mHandler's pending callbacks and unregisters the receiver.
 */
package com.dravavik.weidian.ilop.demo.iosapp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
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

import java.util.List;

/**
 * 基类activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 布局ID
     */
    protected abstract int setLayoutId();

    /**
     * Called last in onCreate, after the view, HUD, toast and status bar are set up, so data
     * loading can already show progress or toasts.
     */
    protected abstract void initBaseData();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * Optional hook run right after setContentView and before initView; empty by default.
     */
    public void findById() {
    }

    /**
     * Shared progress HUD. It is created in initDialog, and each show helper re-creates it through
     * initDialog if it is null.
     */
    private SVProgressHUD mSVProgressHUD;
    /**
     * One Toast reused by showToast, so repeated calls update the text of a single Toast rather
     * than making new ones.
     */
    private Toast toast = null;

    /**
     * When true (the default), a "Notification_ali" broadcast finishes this screen; setting it
     * false keeps the screen open on that broadcast.
     */
    public boolean isFinsh = true;
    /**
     * Built in onCreate with the two actions this screen subscribes to.
     */
    private IntentFilter userRefreshFilterBase;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * gets in-process broadcasts while the activity exists.
     */
    public BroadcastReceiver listRefreshBase = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("阿里云推送", "eeeeeeeeeeeeeeeeeeeeeeeeeee");
            // "Notification_ali" closes the screen, but only when isFinsh is still set.
            if ("Notification_ali".equals(intent.getAction())) {

                if (isFinsh) {
                    finish();
                }
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            } else if ("Notification_ali_fx1".equals(intent.getAction())) {
                // Goes through showPopMessage, so the share record is fetched only while isShowPop
                // is true.
                showPopMessage();
            }
        }
    };
    /**
     * 修改沉浸式状态栏空间
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Order matters here. setContentView must come before findById and initView so the views
     * exist. initDialog comes before initView so subclasses can use the HUD or toast during setup.
     * initBaseData runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findById();
        // Requests a session refresh on every screen creation; both the success and failure
        // callbacks do nothing here.
        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
            @Override
            public void onRefreshSuccess() {

            }

            @Override
            public void onRefreshFailed() {

            }
        });

        // Subscribes to the close action and the share-popup action that listRefreshBase handles.
        userRefreshFilterBase = new IntentFilter();
        userRefreshFilterBase.addAction("Notification_ali");
        userRefreshFilterBase.addAction("Notification_ali_fx1");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefreshBase, userRefreshFilterBase);
        initDialog();
        initView();
        // Subclasses may override initImmersionBar to change the bar style; the light status bar
        // setting is applied after it.
        initImmersionBar();
        StatusBarUtil.setLightStatusBar(this, true); //状态栏亮色设置
        extendsClassName();
        initBaseData();
    }

    /**
     * Called from onCreate and again by any show helper that finds the HUD null; each call also
     * replaces the reusable Toast with an empty long one.
     */
    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this).transparentBar();
    }

    /**
     * Marks the screen as active, so share popups may show and the HUD timeout flag is reset;
     * onStop clears both flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoginBusiness.isLogin();
        isShowPop = true;
        isOutTime = true;
    }

    /**
     * 利用反射获取包名+类名
     */
    private void extendsClassName() {
        String name = this.getClass().getPackage().getName() + "." + this.getClass().getSimpleName();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With isShowPop false, share broadcasts received while the screen is stopped no longer reach
     * showPoP.
     */
    @Override
    public void onStop() {
        super.onStop();
        isShowPop = false;
        isOutTime = false;
    }

    /**
     * Dialogs and the popup are dismissed so they do not outlive the destroyed window. Pending
     * auto-dismiss callbacks are removed, and the receiver is unregistered so no later broadcast
     * reaches this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        dissmissProgressDialog();
        // Only mHandler is cleared here; runnables posted on baseHandler instead check isFinishing
        // and isDestroyed before touching the UI.
        mHandler.removeCallbacksAndMessages(null);
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefreshBase);
        // Releases the view bindings that subclasses may have made with ButterKnife.
        ButterKnife.reset(this);
    }

    /**
     * 8秒后自动关闭加载框
     */
    private void outTime() {
        // Every show call replaces the earlier 8000 ms runnable, so a HUD shown at 0 s and again
        // at 5 s closes at 13 s; onDestroy removes the last one.
        if (mHandler == null) {
            // The field initializer normally creates the Handler; this only covers the case where
            // the field was set to null.
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // The runnable only dismisses a HUD that is still showing; a HUD that was
                    // already closed is left alone.
                    if ((mSVProgressHUD != null) && (mSVProgressHUD.isShowing())) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isOutTime goes back to true whether or not a HUD was dismissed, undoing the
                // false that dissmissProgressDialog writes.
                isOutTime = true;
            }
        }, 8000);
    }

    /**
     * Dismisses any current HUD first so only one is visible, then shows a black-masked loading
     * HUD and restarts the 8-second timer.
     */
    public void showProgressDialog() {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }


    /**
     * A null or empty message falls back to the default loading text; for example,
     * showProgressDialog("") behaves exactly like showProgressDialog().
     */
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
     * Uses the same dismiss-then-show order as the loading HUD; a success HUD still visible after
     * 8 seconds is closed by the timer.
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
     * Error variant of the same sequence; it is closed by the same 8-second timer.
     */
    public void showProgressError(String message) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Does nothing when the HUD is absent or hidden. When it does close a HUD, isOutTime stays
     * false until the timer runnable or onResume sets it true again. Exceptions from dismiss are
     * printed and swallowed.
     */
    public void dissmissProgressDialog() {
        try {
            if ((mSVProgressHUD != null) && (mSVProgressHUD.isShowing())) {
                mSVProgressHUD.dismiss();
                isOutTime = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Updates the text of the existing Toast, or creates one if initDialog has not run yet; either
     * way it shows with LENGTH_LONG.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Public so subclasses can keep a dialog here; onDestroy dismisses it and clears the field if
     * it is still showing.
     */
    public MaterialDialog materialDialog;

    /**
     * 点击返回键时的事件处理。
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs only when HandleBackUtil.handleBackPress returns false
        // for this activity.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Created lazily by showPoP and reused for later fetches.
     */
    MessCentAModel model;

    /**
     * Gate for the share popup: the call does nothing unless the screen is between onResume and
     * onStop.
     */
    public void showPopMessage() {
        if (isShowPop) {
            showPoP();
        }
    }

    /**
     * Only one share popup is kept; showing a new one dismisses and replaces the previous window.
     */
    PopWindow popWindow;
    /**
     * Created with the activity on the main thread; it is used to post the popup and SMS work onto
     * that thread's looper.
     */
    Handler baseHandler = new Handler();

    /**
     * Asks MessCentAModel.updata(1, 1, ...) for records. A null list, or a list whose size is not
     * one, does nothing. With exactly one record, any status other than -1 returns at once, and
     * only status -1 goes on to build a popup.
     */
    protected void showPoP() {
        if (model == null) {
            model = new MessCentAModel();
        }
        model.updata(1, 1, new CallBack1<List<ShareNewBean>>() {
            @Override
            public void listener(List<ShareNewBean> back, int code) {
                if (back == null) {

                } else if (back.size() == 1) {
                    ShareNewBean shareNewBean = back.get(0);
                    if (shareNewBean.getStatus() != -1) {
                        return;
                    } else {
                        // The UI work is posted to baseHandler, so the popup is built on the
                        // activity's thread whichever thread delivers the model callback.
                        baseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A screen finished meanwhile shows no prompt.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // For example, alias "A" and device "Lamp" give "A向您共享设备(Lamp)".
                                String mess = shareNewBean.getInitiatorAlias() + "向您共享设备(" + shareNewBean.getDeviceName() + ")";
                                // Both branches build a new popup, so it always carries the
                                // current record's id and message; the else branch first dismisses
                                // the old window.
                                if (popWindow == null) {
                                    popWindow = new PopWindow.Builder(BaseActivity.this).setStyle(PopWindow.PopWindowStyle.PopUp).setTitle("提示")
                                            .setMessage(mess)
                                            .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // Clears the "NOTIFICATION_OPENED_3" preference
                                                    // before answering; the reject action does the same.
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    // Answers the share with 1 (accept) and treats
                                                    // callback code 0 as success.
                                                    QueryUitls.answerShareForNames(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                        @Override
                                                        public void listener(final String back, int code) {
                                                            if (code == 0) {
                                                                // A non-empty returned string is passed, with the
                                                                // logged-in user's phone, to SMSPushUtile.add on
                                                                // baseHandler. A null or empty result skips that
                                                                // step but still sends the refresh broadcast.
                                                                if (back != null && !back.equals("")) {
                                                                    baseHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            SMSPushUtile pushUtile = new SMSPushUtile();
                                                                            pushUtile.add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                        }
                                                                    });
                                                                }
                                                                // A local "device_refresh" broadcast lets receivers
                                                                // registered for that action in this process react
                                                                // to the accepted share.
                                                                Intent intent = new Intent();
                                                                //定义广播的Action
                                                                intent.setAction("device_refresh");
                                                                //发送设备刷新广播
                                                                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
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
                                                    // Answers with 0 (reject). No broadcast is sent; the
                                                    // user only gets a toast for code 0 or for a
                                                    // failure.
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
                                            })).create();
                                } else {
                                    popWindow.dismiss();
                                    popWindow = new PopWindow.Builder(BaseActivity.this).setStyle(PopWindow.PopWindowStyle.PopUp).setTitle("提示")
                                            .setMessage(mess)
                                            .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    QueryUitls.answerShareForNames(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                        @Override
                                                        public void listener(final String back, int code) {
                                                            if (code == 0) {
                                                                if (back != null && !back.equals("")) {
                                                                    baseHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            SMSPushUtile pushUtile = new SMSPushUtile();
                                                                            pushUtile.add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                        }
                                                                    });
                                                                }
                                                                Intent intent = new Intent();
                                                                //定义广播的Action
                                                                intent.setAction("device_refresh");
                                                                //发送设备刷新广播
                                                                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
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
                                            })).create();
                                }

                                // Touching outside does not close the prompt; it stays until one
                                // of its actions is used.
                                popWindow.setCanceledOnTouchOutside(false);
                                popWindow.show();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Set true in onResume and by the timer runnable; set false in onStop and whenever
     * dissmissProgressDialog actually closes a HUD.
     */
    public boolean isOutTime = true;
    /**
     * Timer handler for the HUD auto-dismiss. Only outTime posts to it, and onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * True from onResume until onStop; showPopMessage checks it before fetching share records.
     */
    public boolean isShowPop = true;
}
