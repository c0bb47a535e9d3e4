/*
 * Shows the signed-in account's devices in a pull-to-refresh list and keeps each row current from
 * pushed device messages. The presenter loads the list and calls back into updataDevices, which
 * stores it in deviceInfoBeans, builds or updates the adapter through initRecycle, queries each
 * device's state and then sends handler message 6 to start the line-configuration chain in
 * getPQuery. myReceiver edits entries of that shared list in place from status and property
 * pushes, then passes the changed index to the adapter. listRefresh and onActivityResult send list
 * reloads and share-code or QR bindings through the same handler. Both receivers are registered in
 * initView and unregistered in onDestroy, and the toolbar buttons depend on backCallback, which
 * onAttach sets only when the host activity implements B.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DevicesAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.MainAFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.ChatView;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.dravavik.weidian.ilop.demo.page.device.bind.BindAndUseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainAFragment extends BaseFragment implements MainAFViewInter, View.OnClickListener {
    /**
     * Action for pushed online-status changes, handled by myReceiver; the raw payload travels in
     * the "value" extra and is parsed by SubscribeParsingUtils.getDeviceStatue.
     */
    public static final String THING_STATUS = "/thing/status";
    /**
     * Action for pushed property changes, handled by myReceiver; one payload can carry several
     * properties, each matched by name in its own branch.
     */
    public static final String THING_PROPERTIES = "/thing/properties";
    /**
     * Action that makes listRefresh reload the device list when the user is signed in; handler
     * case 2 sends it after a successful share binding.
     */
    public static final String DEVICE_REFRESH = "device_refresh";
    /**
     * Action whose intent carries a "code" extra; the share-code value leads to handler message 1
     * and the "invalid" value leads to an error toast.
     */
    public static final String QR_ADD_DEVICE_REFRESH="QR_ADD_device_refresh";
    /**
     * Action whose share-code intents lead to handler message 0, which binds a device from the pk
     * and dn parameters of a scanned link.
     */
    public static final String QR_ADD_DEVICE_REFRESH_1="QR_ADD_device_refresh_1";
    private Bundle mBundle = new Bundle();
    /**
     * Created the first time initRecycle runs and reused afterwards. It is null until the first
     * list arrives, which is why the update methods check it first.
     */
    private DevicesAdapter devicesAdapter;
    /**
     * Holds the list that updataDevices last received. The receivers change its elements in place,
     * and every row position passed to the adapter is an index into this list.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    ImageButton drawableLeft, drawableRight;
    /**
     * Display-mode flag. Only 0 and 1 are ever written: the tv_scenario_list click flips it, and
     * initView picks that view's label from it.
     */
    public int index = 0;
    LinearLayout llToolbar, ll_f;
    TextView tvGoSearch, tv_scenario_list;
    TextView btRefresh, title;
    RelativeLayout rlNothing;
    /**
     * Floating view that is shown only while the list has at least one device and the fragment is
     * visible; onDestroy destroys it.
     */
    private ChatView chatView;
    SmartRefreshLayout refreshLayout;
    RecyclerView rvDevices;
    private MainAFPresenter presenter;
    boolean isShowFloat=false;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * fragment. The receivers post their work here, so changes to deviceInfoBeans run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private IntentFilter intentFilter;
    private IntentFilter deviceRefreshFilter;
    /**
     * Created lazily and shared by handler cases 4 and 5 and by getPQuery, so all of them use one
     * instance.
     */
    private SMSPushUtile mSMSPushUtile;
    @Override
    public void findById() {
        drawableLeft = (ImageButton) view.findViewById(R.id.drawableLeft);
        title = (TextView) view.findViewById(R.id.title);
        tv_scenario_list = (TextView) view.findViewById(R.id.tv_scenario_list);
        drawableRight = (ImageButton) view.findViewById(R.id.drawableRight);
        rvDevices = (RecyclerView) view.findViewById(R.id.rv_devices);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        llToolbar = (LinearLayout) view.findViewById(R.id.ll_toolbar);
        ll_f = (LinearLayout) view.findViewById(R.id.ll_f);
        tvGoSearch = (TextView) view.findViewById(R.id.tv_go_search);
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        tvGoSearch.setOnClickListener(this);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
        ll_f.setOnClickListener(this);
        tv_scenario_list.setOnClickListener(this);
        rlNothing.setOnClickListener(this);
        btRefresh.setOnClickListener(this);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_a;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        // Builds the presenter and both filters before registering the receivers. The first load
        // runs only when the user is signed in; the results come back through updataDevices.
        chatView = new ChatView(getActivity());
        presenter = new MainAFPresenter(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(THING_STATUS);
        intentFilter.addAction(THING_PROPERTIES);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction(DEVICE_REFRESH);
        deviceRefreshFilter.addAction(QR_ADD_DEVICE_REFRESH);
        deviceRefreshFilter.addAction(QR_ADD_DEVICE_REFRESH_1);
        //注册广播，只要是同一个IntentFilter，也可以注册多个BroadcastReceiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
        // A separate receiver handles the three refresh actions, so list reloads are kept apart
        // from the per-device pushes.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);
        // The label is set from index so that a recreated view shows the current mode and not the
        // default one.
        if (index == 1) {
            tv_scenario_list.setText("场景显示");
        } else {
            tv_scenario_list.setText("列表显示");
        }
        //获取用户登录状态
        if (LoginBusiness.isLogin()) {
            presenter.listByAccount();
        }
        // A pull always reloads the list. The posted login check does nothing, so the reload runs
        // whether or not the user is signed in. updataDevices and initRecycle end the spinner by
        // calling finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(LoginBusiness.isLogin()) {

                        }
                    }
                });
                presenter.listByAccount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ButterKnife.inject(this, view);
        if(refreshLayout==null){
            refreshLayout = (SmartRefreshLayout)getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    presenter.listByAccount();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        if (chatView != null) {
            chatView.destory();
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (chatView != null) {
            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                chatView.show();
            } else {
                chatView.hide();
            }
        }
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
        if (chatView != null) {
            chatView.hide();
        }
        dissmissProgressDialog();
    }

    /**
     * Closes the progress dialog and the refresh spinner, switches between the empty placeholder
     * and the list, and creates the adapter only once.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfos) {
        dissmissProgressDialog();
        // If refreshLayout is null or is not refreshing, it is looked up again in the activity and
        // finishRefresh is still called.
        if (refreshLayout != null&& refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }else{
            refreshLayout = (SmartRefreshLayout)getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.finishRefresh();
        }
        try {
            // A non-null, non-empty list shows rvDevices and hides rlNothing. Otherwise the
            // reverse happens: with 0 devices rlNothing is visible, rvDevices is gone and chatView
            // is hidden.
            if (deviceInfos != null && deviceInfos.size() > 0) {
                if (rlNothing == null) {
                    rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
                }
                rlNothing.setVisibility(View.GONE);
                if (rvDevices == null) {
                    rvDevices = (RecyclerView) getActivity().findViewById(R.id.rv_devices);
                }
                rvDevices.setVisibility(View.VISIBLE);
            } else {
                if (rlNothing == null) {
                    rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
                }
                rlNothing.setVisibility(View.VISIBLE);
                if (rvDevices == null) {
                    rvDevices = (RecyclerView) getActivity().findViewById(R.id.rv_devices);
                }
                rvDevices.setVisibility(View.GONE);
            }
            if (chatView != null) {
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    chatView.show();
                } else {
                    chatView.hide();
                }
            }
        } catch (Exception e) {
            // Exceptions from the visibility switching are only logged, so the adapter step below
            // still runs.
            e.printStackTrace();
            Log.e("空列表之","mainA  e="+e.toString());
        }
        // The first call creates the adapter with this list and its callbacks. Later calls hand
        // the new list to update, which keeps the callbacks and the layout manager.
        if (devicesAdapter == null) {
            final MLayoutManager mLayoutManager=new MLayoutManager(getContext());
            if (rvDevices == null) {
                rvDevices = (RecyclerView) getActivity().findViewById(R.id.rv_devices);
            }
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new DevicesAdapter(getActivity(), deviceInfos);
            // Code 0 from the adapter shows a toast saying the device is under local lock control
            // and can't be operated; any other code is ignored.
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if(code==0){
                        showToast("本地锁控状态下无法操作");
                    }

                }
            });
            // This callback ignores the fault text and always returns true.
            devicesAdapter.setBack(new DevicesAdapter.B() {
                @Override
                public boolean back(String faultInfo) {

                    return true;
                }
            });
            // This is a different overload of setBack, so it does not replace the B callback
            // above. It scrolls smoothly to the given row, and any exception from the scroll is
            // swallowed.
            devicesAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int position) {
                    try {
                        mLayoutManager.smoothScrollToPosition(rvDevices, new RecyclerView.State(),position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // When is is true, a progress dialog shows the given text, or a default "executing
            // command" text if the text is null or empty. When is is false, the dialog closes.
            devicesAdapter.setLoadingBack(new DevicesAdapter.loadingBack() {
                @Override
                public void back(boolean is, String text) {
                    if(is){
                        if(text!=null&&!text.equals("")){
                            showProgressDialog(text);
                        }else {
                            showProgressDialog("正在执行命令");
                        }
                    }else {
                        dissmissProgressDialog();
                    }
                }
            });
            rvDevices.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(deviceInfos);
        }
    }


    /**
     * Set in onAttach. It stays null if the host is not an Activity implementing B, and the
     * drawableLeft and drawableRight clicks then have no callback to call.
     */
    public B backCallback;

    /**
     * B extends BackCallback and declares the same method again, so one implementation of back
     * satisfies both interfaces.
     */
    public interface B extends BackCallback {
        void back(String fragmentName, int type);
    }

    /** 「我的」页退出登录交给宿主（MainActivity 实现 B） */
    public interface BackCallback {
        void back(String fragmentName, int type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // 检测activity是否实现接口
            if (context instanceof Activity) {
                backCallback = (B) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both toolbar buttons report this fragment's name to the host; type 0 means the left
            // button and type 1 the right one.
            case R.id.drawableLeft:
                backCallback.back("MainAFragment", 0);
                break;
            case R.id.drawableRight:
                backCallback.back("MainAFragment", 1);
                break;
            // Opens search only when the user is signed in and the list has devices. The cast
            // requires the stored list to be an ArrayList whose elements can go in a parcelable
            // extra.
            case R.id.tv_go_search:
                if (LoginBusiness.isLogin()) {
                    if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putParcelableArrayListExtra("deviceInfoBeans", (ArrayList<? extends Parcelable>) deviceInfoBeans);
                        startActivity(intent);
                    } else {
                        showToast("列表为空");
                    }
                }
                break;
            case R.id.tv_scenario_list:
                // Flips index between 0 and 1, changes the label and asks the adapter to redraw.
                // Before the first list has built the adapter, clicks change nothing.
                if(devicesAdapter!=null) {
                    if (index == 0) {
                        tv_scenario_list.setText("场景显示");
                        index = 1;
                        devicesAdapter.update();
                    } else {
                        tv_scenario_list.setText("列表显示");
                        index = 0;
                        devicesAdapter.update();
                    }
                }
                break;
            // The refresh button and the empty placeholder both reload with a progress dialog;
            // initRecycle closes the dialog when the list arrives.
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("设备加载");
                presenter.listByAccount();
                break;
        }
    }

    @Override
    public void updataDevices(List<DeviceInfoBean> deviceInfoBeans) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            Log.e("refreshLayout","1");
        }else{
            refreshLayout = (SmartRefreshLayout)getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.finishRefresh();
            Log.e("refreshLayout","2");
        }
        // After the second assignment the field holds the presenter's list object itself, not the
        // new ArrayList.
        this.deviceInfoBeans = new ArrayList<>();
        this.deviceInfoBeans = deviceInfoBeans;
        if(chatView!=null) {
            chatView.setfaultInfos(this.deviceInfoBeans);
        }
        Log.e("listByAccount","updataDevices="+this.deviceInfoBeans.size());
        // initRecycle runs before the per-device queries, so the adapter exists when their results
        // call updataFaultStatue, updateKaiguan or updateSignal.
        initRecycle(this.deviceInfoBeans);
        if (this.deviceInfoBeans != null && this.deviceInfoBeans.size() > 0) {
            for (int i = 0; i < this.deviceInfoBeans.size(); i++) {
                // Devices with status 3 get their signal read locally and redrawn at once; all
                // others are queried through the presenter. For example, statuses [1, 3, 1] give
                // query(0), a local signal for row 1, then query(2).
                if(deviceInfoBeans.get(i).getStatus()!=3){
                    presenter.query(this.deviceInfoBeans.get(i), i);
                     }else {
                    MainAFPresenter.getLocakSignal(getContext(),this.deviceInfoBeans.get(i));
                    updateSignal(this.deviceInfoBeans.get(i), i);
                }
            }
        }
        // Message 6 runs getPQuery(0) on the handler's looper, after the queries above have been
        // started.
        handler.sendEmptyMessage(6);
    }

    @Override
    public void updataStatue(DeviceStatueBean deviceStatueBean) {
        if (deviceInfoBeans != null && deviceStatueBean != null) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                if (deviceInfoBeans.get(i).getDeviceName().equals(deviceStatueBean.getDeviceName())) {
                    deviceInfoBeans.get(i).setStatus(deviceStatueBean.getValue());
                }
            }
            initRecycle(deviceInfoBeans);
        }
    }

    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性","1deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
        if (devicesAdapter != null ) {
            Log.e("获取物的属性","2deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
            devicesAdapter.updataFault(deviceInfoBean, p);
        }
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性-开关状态","1updateKaiguan="+deviceInfoBean.toString()+"---p="+p);
        if (devicesAdapter != null ) {
            Log.e("获取物的属性-开关状态","2updateKaiguan="+deviceInfoBean.toString()+"---p="+p);
            devicesAdapter.updataSwitch(deviceInfoBean, p);
        }
    }

    @Override
    public void updateSignal(DeviceInfoBean deviceInfoBean, int p) {
        if (devicesAdapter != null) {
            Log.e("获取物的属性-开关状态","2updateKaiguan="+deviceInfoBean.toString()+"---p="+p);
            devicesAdapter.updataSignal(deviceInfoBean, p);
        }
    }

    /**
     * Reads the "value" extra at once, then posts the parsing to mHandler so that the shared list
     * is changed on that handler's thread.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {//broadcastReceiver
        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String value = intent.getExtras().getString("value");
            Log.e("MainAFragment", value);
            switch (intent.getAction()) {
                case THING_STATUS:
                    // Parses the status and updates only the first device with the same iotId;
                    // return stops the search there. Parse errors or a missing iotId are caught
                    // and only printed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStatueBean deviceStatueBean = null;
                            try {
                                deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                            deviceInfoBeans.get(i).setStatus(deviceStatueBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(i), i);
                                            return;
                                        }

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
                case THING_PROPERTIES:
                    Log.e("设备属性变化推送","1");
                    // Each property in the payload goes to the first branch whose name test
                    // matches. Inside a branch, only the first device with the same iotId is
                    // changed, because of break.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String value = intent.getExtras().getString("value");
                            try {
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);
                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    Log.e("获取物的属性1","for"+devicePropertiesBeans.size()+":"+j);
                                    DevicePropertiesBean devicePropertiesBean=devicePropertiesBeans.get(j);
                                    Log.e("获取物的属性","rundevicePropertiesBean1="+devicePropertiesBean.toString());
                                    // The running-state property name depends on the product key.
                                    // Its value must be a Long; anything else throws, and the
                                    // outer catch then skips the rest of the payload.
                                    if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state(((Long)devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1","getRunning_state_code="+devicePropertiesBean.getName()+":"+devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }

                                            }

                                        }
                                    } else if (devicePropertiesBean.getName().equals("state")) {
                                        //开关状态
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            // A "state" property also writes fault_state, the same
                                            // as the running-state branch, and refreshes the fault
                                            // display of that row.
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state(((Long)devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性state","getRunning_state_code="+devicePropertiesBean.getName()+":"+devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }

                                            }

                                        }
                                    } else if (devicePropertiesBean.getName().equals("btn")) {
                                        // 开关按钮
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            // A "btn" value becomes the device's switch state, the
                                            // switch row is redrawn and any pending progress
                                            // dialog closes.
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setKaiguan(((Long)devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1",devicePropertiesBean.getName()+":"+devicePropertiesBean.getValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }

                                        }
                                    } else if (devicePropertiesBean.getName().equals("bs")) {
                                        // 开关按钮3
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            // "bs" is handled exactly like "btn". Because it is
                                            // tested first, it is used even when a product's
                                            // reclosing-state name is also "bs".
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1","getCircuitBreakerReclosingState="+devicePropertiesBean.getName()+":"+devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long)devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }

                                            }

                                        }

                                    } else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {
                                        // 断路器重合闸状态
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            // The reclosing-state name is looked up per product
                                            // key. This branch updates the switch state but,
                                            // unlike "btn" and "bs", leaves the progress dialog
                                            // open.
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1","getCircuitBreakerReclosingState="+devicePropertiesBean.getName()+":"+devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long)devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    break;
                                                }

                                            }

                                        }
                                    }
                                    else if (devicePropertiesBean.getName().equals("si")) {
                                        // An "si" value must be a JSONObject with a nested "value"
                                        // object holding bs, type, Ver, size and CID. A missing
                                        // key throws JSONException, and the rest of the payload is
                                        // skipped.
                                        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                //信号强度
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject jsonObject1 = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject jsonObject = jsonObject1.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(jsonObject.getInt("bs"));
                                                    deviceInfoBeans.get(i).setDevicType(jsonObject.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(jsonObject.getString("Ver"));
                                                    deviceInfoBeans.get(i).setAnpei(jsonObject.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(jsonObject.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }

                                            }

                                        }

                                    }
                                    else if (devicePropertiesBean.getName().equals("rbtn")) {
                                        // Same shape as "si", but the signal comes from "single"
                                        // and the version from "Version".
                                        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                //信号强度
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject jsonObject1 = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject jsonObject = jsonObject1.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(jsonObject.getInt("single"));
                                                    deviceInfoBeans.get(i).setDevicType(jsonObject.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(jsonObject.getString("Version"));
                                                    deviceInfoBeans.get(i).setAnpei(jsonObject.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(jsonObject.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }

                                            }

                                        }

                                    }
                                    else if (devicePropertiesBean.getName().equals("ei")||devicePropertiesBean.getName().equals("rerror")
                                            ||devicePropertiesBean.getName().equals("error_info")) {
                                        // 故障通知
                                        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0) {
                                            // "ei", "rerror" and "error_info" all set the device's
                                            // ei field and redraw its fault display.
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setEi(((Long)devicePropertiesBean.getValue()).intValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    break;
                                                }

                                            }

                                        }

                                    }
                                    else if("LineName".equals(devicePropertiesBean.getName())){
                                        // A LineName change starts the line-configuration chain
                                        // again at index 0, using message 6.
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            } catch (Exception e) {
                                // One failure anywhere in the loop stops processing for every
                                // property after it in this push.
                                Log.e("全局订阅e", "e" + e.toString());
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the three refresh actions. All work except the log calls is posted to mHandler.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.e("分享码返回绑定","11111generateShareQrCode=");
            // Reloads only when the user is signed in. Handler case 2 sends this action and also
            // reloads by itself, so a successful share leads to two listByAccount calls while
            // signed in.
            if(DEVICE_REFRESH.equals(intent.getAction())){
                Log.e("同意分享设备","DEVICE_REFRESH code=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(LoginBusiness.isLogin()){
                            Log.e("账号是否在线","1");
                            presenter.listByAccount();
                        }else {
                            Log.e("账号是否在线","2");
                        }
                    }
                });

            }else if(QR_ADD_DEVICE_REFRESH.equals(intent.getAction())){
                Log.e("分享码返回绑定","11111generateShareQrCode=");
                // The "code" extra must be present, since equals is called on it. The share-code
                // value sends message 1 with the "generateShareQrCode" string, and "invalid" shows
                // a toast saying the QR code is wrong.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(intent.getStringExtra("code").equals("/uc/generateShareQrCode")){
                            String generateShareQrCode=intent.getStringExtra("generateShareQrCode");
                            handler.sendMessage(handler.obtainMessage(1, generateShareQrCode));
                        }else if(intent.getStringExtra("code").equals("invalid")){
                            showToast("二维码错误");
                        }
                    }
                });

            }else if(QR_ADD_DEVICE_REFRESH_1.endsWith(intent.getAction())){
                String generateShareQrCode=intent.getStringExtra("generateShareQrCode");
                Log.e("分享码返回绑定","QR_ADD_DEVICE_REFRESH_1=");
                // Only the share-code value is acted on here: it sends message 0, which binds by
                // device code rather than by share code.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(intent.getStringExtra("code").equals("/uc/generateShareQrCode")){
                            Log.e("分享码返回绑定","QR_ADD_DEVICE_REFRESH_1=");
                            String generateShareQrCode=intent.getStringExtra("generateShareQrCode");
                            handler.sendMessage(handler.obtainMessage(0, generateShareQrCode));
                        }
                    }
                });

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("分享码返回绑定","11111=");
        if (data == null)
            return;
        if (requestCode == 1) {
            String code = data.getStringExtra("code");
            Log.e("分享码返回绑定","11111="+code);
            // A share-code result goes through handler message 1, the same path as the
            // QR_ADD_DEVICE_REFRESH broadcast.
            if (code != null && code.equals("/uc/generateShareQrCode")) {
                String generateShareQrCode=data.getStringExtra("generateShareQrCode");
                Log.e("分享码返回绑定","11111generateShareQrCode="+generateShareQrCode);
                handler.sendMessage(handler.obtainMessage(1, generateShareQrCode));
            }else if(data.getStringExtra("productKey")!=null){
                Bundle bundle = new Bundle();
                Log.e("分享码返回绑定",data.getStringExtra("deviceName"));
                bundle.putString("productKey",data.getStringExtra("productKey"));
                bundle.putString("deviceName",data.getStringExtra("deviceName"));
                bundle.putString("token",data.getStringExtra("token"));
                Intent intent = new Intent(getActivity(),BindAndUseActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else if(requestCode==3){
            // Reached only when the result carried data, because of the early return above.
            Router.getInstance().toUrl(getContext(), "page/scan");
        }

    }

    /**
     * Dispatcher for the binding flow. Message 0 binds by device code; 1 binds a share code and
     * then queues 4 and 5 followed by 2, or 3 on failure; 6 starts getPQuery.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //启用设备分享功能
                    Log.e("分享码返回绑定","QR_ADD_DEVICE_REFRESH_1   case 0:=");
                    String[] stringsz = ((String) msg.obj).split(",");
                    Uri uri = Uri.parse(stringsz[0]);
                    String pk = uri.getQueryParameter("pk");
                    String dn = uri.getQueryParameter("dn");
                    showProgressDialog(dn+":绑定中");
                    QueryUitls.bindByDeviceCode(pk, dn, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            // The bind result is posted back to this handler before touching the
                            // UI. Only code 200 calls autoRefresh, which reloads the list through
                            // the refresh listener.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast(back);
                                    if(code==200){
                                        refreshLayout.autoRefresh();
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 1:
                    //启用设备分享功能
                    showProgressDialog("分享绑定");
                    // The first comma-separated part is the share code. After a successful
                    // binding, the number of parts decides which follow-up messages are queued.
                    final String[] strings = ((String) msg.obj).split(",");
                    QueryUitls.bindingForShareQrCode(strings[0], new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            // For example, "S,X,Y" has 3 parts and queues 4 with "X", 5 with
                            // "X,Y", then 2. A single part queues only 2. With 4 or more parts,
                            // only the first four are used.
                            if (code == 0) {
                                Log.e("分享码返回绑定", " if (code == 0) {");
                                if(strings.length==2){
                                    Log.e("分享码返回绑定", " if(strings.length>=2){");
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));

                                }else if(strings.length==3){
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));
                                    handler.sendMessage(handler.obtainMessage(5, strings[1]+","+strings[2]));
                                }else if(strings.length>=4){
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));
                                    handler.sendMessage(handler.obtainMessage(5, strings[1]+","+strings[2]+","+strings[3]));
                                }
                                Log.e("分享码返回绑定","  handler.sendEmptyMessage(2);");
                                handler.sendEmptyMessage(2);
                            } else {
                                Log.e("分享码返回绑定","   handler.sendMessage(handler.obtainMessage(3, back));");
                                handler.sendMessage(handler.obtainMessage(3, back));

                            }
                        }
                    });
                    break;
                // Closes the dialog and broadcasts DEVICE_REFRESH, which this fragment's own
                // listRefresh also receives. It then reloads and shows a success toast.
                case 2:
                    Log.e("分享码返回绑定","   分享成功");
                    dissmissProgressDialog();
                    Intent intent = new Intent();
                    intent.setAction(DEVICE_REFRESH);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    presenter.listByAccount();
                    showToast("分享成功");
                    break;
                case 3:
                    Log.e("分享码返回绑定","   分享失败");
                    dissmissProgressDialog();
                    // An empty failure text shows a generic failure toast; otherwise the text from
                    // the binding call is shown as it is.
                    if(((String) msg.obj).equals("")){
                        showToast("分享绑定失败");
                    }else {
                        showToast((String) msg.obj);
                    }
                    break;

                case 4:
                    if(mSMSPushUtile==null){
                        mSMSPushUtile=new SMSPushUtile();
                    }
                    // The phone number falls back to "" when user info can't be read, so the call
                    // below still runs.
                    String phone = "";
                    try {
                        phone = LoginBusiness.getUserInfo().userPhone;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSMSPushUtile.add(getContext(), (String) msg.obj, phone);
                    break;
                case 5:
                    if(mSMSPushUtile==null){
                        mSMSPushUtile=new SMSPushUtile();
                    }
                    Log.e("二维码分享权限",""+msg.obj);
                    // The obj is "X,Y" or "X,Y,Z". Two parts call padd with X and Y. A third part
                    // also writes LineName X to the device identified by Z through setProperties.
                    final String[] strings1= ((String) msg.obj).split(",");
                    if(strings1.length>=2){
                        String userPhone = "";
                        try {
                            userPhone = LoginBusiness.getUserInfo().userPhone;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSMSPushUtile.padd(getContext(), strings1[0], userPhone,strings1[1]);
                    }
                    if(strings1.length>=3){
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("LineName", strings1[0]);
                        QueryUitls.setProperties(strings1[2], map2);
                    }

                    break;
                case 6:
                //属性查询线路名等配置
                getPQuery(0);
                break;
            }
        }
    };

    /*
    线路配置信息查询
     */
    public void getPQuery(final int i){
        if(this.deviceInfoBeans!=null&&this.deviceInfoBeans.size()>0) {
            if(this.deviceInfoBeans.size()<=i){
                // An index past the end ends the chain. So does a null or empty list, checked
                // above.
                return;
            }else{
                if(this.deviceInfoBeans.get(i).getOwned()!=1) {
                    if(mSMSPushUtile==null){
                        mSMSPushUtile=new SMSPushUtile();
                    }
                    String phone = "";
                    try {
                        phone = LoginBusiness.getUserInfo().userPhone;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSMSPushUtile.pquery(getContext(), this.deviceInfoBeans.get(i).getDeviceName(), this.deviceInfoBeans.get(i), i,phone,null, new CallBack1<DeviceInfoBean>() {
                        @Override
                        public void listener(DeviceInfoBean back, int code) {
                            // The callback's code is used as the row index. devicesAdapter already
                            // exists here because initRecycle runs before message 6 is sent.
                            deviceInfoBeans.get(code).setPpp(back.getPpp());
                            devicesAdapter.updataPermission(back, code);
                            // Moving on only from inside the callback keeps the queries one at a
                            // time. With 3 devices owned [1, 0, 1], row 0 is set directly, row 1
                            // waits for pquery, and row 2 is set in the callback and ends the
                            // chain.
                            if (deviceInfoBeans.size() - 1 > i) {
                                getPQuery(i + 1);
                            }
                        }
                    });
                }else{
                    // Owned devices need no query: ppp is set to 1 and the chain continues
                    // synchronously with the next index.
                    this.deviceInfoBeans.get(i).setPpp(1);
                    devicesAdapter.updataPermission(this.deviceInfoBeans.get(i), i);
                    if (this.deviceInfoBeans.size() - 1 > i) {
                        getPQuery(i + 1);
                    }
                }

            }
        }
    }
}
