/*
 * Shows the users of one device, passed in as a DeviceInfoBean extra, in a pull-to-refresh list.
 * initView reads the bean and calls updata, which queries QueryUitls.getDeviceUsers by the
 * device's iotId. The callback stores the list in userBeans and sends message 0 to handler, whose
 * handleMessage passes it to initRecycle; that ends any running refresh and fills or updates the
 * adapter. A pull refresh repeats the query only while logged in. A local broadcast receiver,
 * registered in initView and removed in onDestroy, closes the screen on the "Notification_ali"
 * action.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DeviceUsersAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ManageUserBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.List;

public class DeviceUsersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first result arrives; initRecycle uses that to choose between building the
     * adapter and updating it.
     */
    private DeviceUsersAdapter usersAdapter;
    private DeviceInfoBean deviceInfoBean;

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * Latest list from the query callback; it carries the result from updata's callback to
     * handler, which reads it when message 0 is handled.
     */
    List<ManageUserBean> userBeans;
    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        drawableLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drawableLeft) {
            finish();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_users;
    }

    private IntentFilter userRefreshFilter;
    @Override
    protected void initView() {

        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        // Both actions go to listRefresh; paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);

        // The launching intent must carry the DeviceInfoBean; with no extras bundle getExtras()
        // returns null and this line throws.
        deviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // Initial load; the pull-refresh listener set below calls the same method, and it relies
        // on refreshLayout already being set by findById.
        updata();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull refresh only queries again while logged in. Otherwise it just ends the refresh.
                boolean login = LoginBusiness.isLogin();
                if (login) {
                    updata();
                    Log.e("账号是否在线","1");
                }else {
                    refreshlayout.finishRefresh();
                    Log.e("账号是否在线","2");
                }
            }
        });
    }

    /**
     * Starts the asynchronous user query. The callback's code argument is not read here; the list
     * is handed on as given.
     */
    public void updata(){
        QueryUitls.getDeviceUsers(deviceInfoBean.getIotId(), new CallBack1<List<ManageUserBean>>() {
            @Override
            public void listener(List<ManageUserBean> manageUserBeans, int code) {
                userBeans =manageUserBeans;
                // Hands off to handler instead of touching views here; 0 is the only message what
                // that handleMessage acts on.
                handler.sendEmptyMessage(0);
            }
        });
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
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Created with the looper of the thread that builds the activity, so initRecycle runs there
     * whichever thread the query callback uses.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    initRecycle(userBeans);
                    break;
            }
        }
    };
    private void initRecycle(List<ManageUserBean> users) {
        // Ends the spinner of a pull refresh once data arrives; on the initial load nothing is
        // refreshing and this is skipped.
        if (refreshLayout!=null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        // First result sets the layout manager and adapter once; later results go through update
        // on the same adapter.
        if (usersAdapter==null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            usersAdapter = new DeviceUsersAdapter(this, deviceInfoBean,users);
            recyclerView.setAdapter(usersAdapter);
        }else{
            usersAdapter.update(users);
        }
    }
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "Notification_ali" closes this screen; "Notification_ali_fx" is matched but does
            // nothing.
            if ("Notification_ali".equals(intent.getAction())) {
                finish();
            }else if ("Notification_ali_fx".equals(intent.getAction())){

            }
        }

    };
}
