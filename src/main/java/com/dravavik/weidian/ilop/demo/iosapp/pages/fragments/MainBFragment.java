/*
 * Lists the logged-in account's devices in a pull-to-refresh RecyclerView and opens a timer screen
 * when an active device is tapped. Reloads are started by a pull gesture, by onResume, by a local
 * "device_refresh" broadcast, by onActivityResult and by taps on the refresh button or the empty
 * panel. Each of these calls presenter.listByAccount, and the resulting list comes back through
 * updataDevices. updataDevices switches between the empty panel and the list, then hands the data
 * to initRecycle, which builds the adapter on its first call and updates it on later calls.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DevicesBAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainTimeActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.MainBFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MainBFViewInter;

import java.util.ArrayList;
import java.util.List;

public class MainBFragment extends BaseFragment  implements MainBFViewInter, View.OnClickListener {
    /**
     * The refresh button and the empty panel both route to onClick, which treats them the same.
     */
    @Override
    public void findById() {
        drawableLeft = view.findViewById(R.id.drawableLeft);
        title = view.findViewById(R.id.title);
        drawableRight = view.findViewById(R.id.drawableRight);
        rv = view.findViewById(R.id.rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btRefresh = view.findViewById(R.id.bt_refresh);
        rlNothing = view.findViewById(R.id.rl_nothing);
        btRefresh.setOnClickListener(this);
        rlNothing.setOnClickListener(this);
    }

    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;

    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    RelativeLayout rlNothing;
    TextView btRefresh;

    private DevicesBAdapter devicesAdapter;

    /**
     * The list currently shown; the row-click callback indexes into it, so it must stay the same
     * list the adapter was last given.
     */
    List<DeviceInfoBean> deviceInfos;
    private List<DeviceInfoBean> deviceInfoBeans;
    private MainBFPresenter presenter;
    /**
     * Created on the thread that builds the fragment, so the receiver's posted work runs on that
     * thread's looper.
     */
    public Handler handler = new Handler();
    private IntentFilter deviceRefreshFilter;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_b;

    }

    @Override
    protected void initView() {
        // The presenter holds this fragment as its view, which is how updataDevices gets called.
        presenter = new MainBFPresenter(this);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction("device_refresh");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.e("测试", "MainBFragment-----onRefresh" );
                // The spinner started by this pull is stopped in updataDevices.
                presenter.listByAccount();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("测试", "MainBFragment-----onResume=" );
        // Reloads on every resume, so the list is refreshed when returning from other screens.
        presenter.listByAccount();
    }
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action; the check keeps any other intent from triggering
            // a reload.
            if ("device_refresh".equals(intent.getAction())) {
                Log.e("测试", "MainBFragment-----onReceive=null" );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a login, no request is made and the list stays as it is.
                        if (LoginBusiness.isLogin()) {
                            Log.e("测试", "MainBFragment-----onReceive=run" );
                            presenter.listByAccount();
                        }
                        Log.e("测试", "MainBFragment-----onReceive=run----1" );
                    }
                });


            }
        }
    };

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
    public void onDestroy() {
        // Mirrors the registration in initView.
        if (listRefresh != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        }
        super.onDestroy();
    }

    @Override
    public void updataDevices(List<DeviceInfoBean> deviceInfoBeans) {
        // Stops the pull spinner whether the result is empty or not.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // A null list and an empty list both lead to the empty panel.
        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {

            if(rlNothing!=null){
                Log.e("测试", "MainBFragment-----rlNothing!=null" );
                rlNothing.setVisibility(View.GONE);
            }
            if(refreshLayout!=null){
                Log.e("测试", "MainBFragment-----refreshLayout!=null" );
                refreshLayout.setVisibility(View.VISIBLE);
            }
            Log.e("测试", "MainBFragment-----updataDevices=" +deviceInfoBeans.size());
            initRecycle(deviceInfoBeans);



        } else {
            Log.e("测试", "MainBFragment-----updataDevices=null" );
            if(rlNothing!=null){
                Log.e("测试", "MainBFragment-----rlNothing!=null" );
                rlNothing.setVisibility(View.VISIBLE);
            }
            if(refreshLayout!=null){
                Log.e("测试", "MainBFragment-----refreshLayout!=null" );
                refreshLayout.setVisibility(View.GONE);
            }
            // Passes an empty list rather than null, so deviceInfos is never null and the size log
            // and the click callback in initRecycle stay valid.
            initRecycle(new ArrayList<>());

        }

    }


    /**
     * Keeps one adapter for the fragment's life: the first call sets the layout manager and
     * adapter, and later calls pass the new list to update. Either way the progress dialog shown
     * by onClick is dismissed at the end.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfo) {

        // Assigned before the adapter is created or updated, so the click callback always reads
        // the newest list.
        deviceInfos = deviceInfo;

        if (devicesAdapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            devicesAdapter = new DevicesBAdapter(getActivity(), deviceInfos);
            // The int argument is used as the row position into deviceInfos.
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer aObject, int code) {


                    // Status 1 opens the timer screen, 3 shows an offline toast, 0 shows a
                    // not-activated toast, and any other value, such as 2, shows a disabled toast.
                    if (deviceInfos.get(code).getStatus() == 1) {
                        Intent intent = new Intent(getActivity(), MainTimeActivity.class);
                        // The whole bean goes to MainTimeActivity under the "DeviceInfoBean" key.
                        intent.putExtra("DeviceInfoBean", deviceInfos.get(code));
                        getActivity().startActivity(intent);

                    } else if (deviceInfos.get(code).getStatus() == 3) {
                        showToast("设备离线");

                    } else if (deviceInfos.get(code).getStatus() == 0) {
                        showToast("设备未激活");
                    } else {
                        showToast("设备被禁用");

                    }
                }
            });
            rv.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            Log.e("listByAccount", "2initRecycle=" + deviceInfos.size());
            devicesAdapter.update(deviceInfos);
        }

        // Runs on both branches, closing any dialog from a manual refresh.
        dissmissProgressDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("测试", "MainBFragment-----onActivityResult=run" );
        // Reloads after any activity started for a result returns, whatever the request or result
        // codes are.
        presenter.listByAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through so both views show the loading dialog and reload the same way.
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("设备加载");
                presenter.listByAccount();
                break;
        }



    }
}
