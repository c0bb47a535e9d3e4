/*
 * When the user taps the next button, a PopUp-style dialog asks for confirmation, with a
 * warning-styled delete action and a cancel action. Delete calls QueryUitls.unregisterAccount, and
 * its integer result is handled on the main thread through the shared handler. Result 0 starts
 * LoginBusiness.login; a successful login opens MainActivity, and a failed one moves the task to
 * the back. Any other result shows a failure toast. The back arrow and the cancel button both
 * finish the screen, and a local "Notification_ali" broadcast does the same while the receiver is
 * registered.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.AccuntCancelModel;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;

/**
 * Account deletion screen: a confirmation popup calls QueryUitls.unregisterAccount and, on result 0, logs in
 * again and opens MainActivity.
 */
public class AccountCancellationActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    Button btNext;
    ImageButton drawableLeft;

    AccuntCancelModel model;
    private IntentFilter userRefreshFilter;
    /**
     * Finishes this screen on a "Notification_ali" local broadcast and ignores
     * "Notification_ali_fx". It is registered in initView and unregistered in onDestroy.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Notification_ali".equals(intent.getAction())) {
                finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            }
        }
    };

    /**
     * A Handler created with no Looper argument binds to the looper of the thread that builds the
     * activity, which is the main thread. Every zero-delay post below runs there.
     */
    private Handler handler = new Handler();


    Button tvQuxiao;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        btNext = (Button) findViewById(R.id.bt_next);
        tvQuxiao = findViewById(R.id.tv_quxiao);
        tvQuxiao.setOnClickListener(this);
        btNext.setOnClickListener(this);
        drawableLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PopWindow popWindow;
        switch (view.getId()){
            case R.id.bt_next:
                // Only the delete action has a click listener. The cancel action is built without
                // one, so tapping it only closes the dialog.
                popWindow = new PopWindow.Builder(this)
                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                        .setMessage("删除后，所有数据不可恢复，确定删除吗？")
                        .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Warning, new PopItemAction.OnClickListener() {
                            @Override
                            public void onClick() {
                                // Only the integer result is read: 0 counts as success and any
                                // other value as failure.
                                QueryUitls.unregisterAccount(new CallBack1<String>() {
                                    @Override
                                    public void listener(String s, int i) {
                                        // Posting with zero delay moves result handling onto the
                                        // main thread, whatever thread unregisterAccount calls back on. This
                                        // matters because the handling starts a login and may show
                                        // a toast.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (i == 0){
                                                    // After a successful unregistration a fresh login
                                                    // starts. MainActivity opens only from
                                                    // onLoginSuccess.
                                                    LoginBusiness.login(new ILoginCallback() {
                                                        @Override
                                                        public void onLoginSuccess() {
                                                            // A second zero-delay post puts startActivity on the
                                                            // main thread whatever thread the login SDK calls
                                                            // back on. This screen is not finished here, so it
                                                            // stays under MainActivity.
                                                            handler.postDelayed(new Runnable()
                                                            {
                                                                @Override
                                                                public void run() {
                                                                    Intent intent = new Intent(AccountCancellationActivity.this, MainActivity.class);
                                                                    startActivity(intent);
                                                                }
                                                            },0);

                                                        }

                                                        // On failure, moveTaskToBack(true) sends the whole
                                                        // task to the background instead of finishing this
                                                        // screen, and the code and message are logged under
                                                        // the tag "onLoginFailed".
                                                        @Override
                                                        public void onLoginFailed(int i, String s) {
                                                            //Callback function upon current login failed.
                                                            AccountCancellationActivity.this.moveTaskToBack(true);
                                                            Log.e("onLoginFailed", "i="+i+"---s="+s);
                                                        }
                                                    });
                                                }else {
                                                    // Any nonzero result only shows a toast, and the
                                                    // screen stays open so the delete button can be
                                                    // tried again.
                                                    showToast("账号注销失败");
                                                }
                                            }
                                        },0);

                                    }
                                });

                            }
                        }))
                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                        .create();
                popWindow.show();
                break;
            // The back arrow and the cancel button fall through to the same finish call.
            case R.id.drawableLeft:
            case R.id.tv_quxiao:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_account_canclelation;
    }

    @Override
    protected void initView() {
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        // The receiver stays registered until onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);
        model = new AccuntCancelModel();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
    }

    @Override
    protected void initImmersionBar(){
        super.initImmersionBar();
        // The title bar setup uses tvToolbar, so this depends on findById having bound it before
        // the immersion bar is set up.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }
}
