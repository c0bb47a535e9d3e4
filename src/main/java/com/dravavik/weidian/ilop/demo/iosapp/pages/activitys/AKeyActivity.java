/*
 * Shows the user's devices in a list where each row can be picked and switched on or off, with a
 * select-all box that tracks the row selection. The list first comes from the intent. It is then
 * replaced by the presenter's answer in updataDevices, which walks the devices one by one through
 * getPQuery. initRecycle builds or refreshes the adapter and asks the presenter to query every
 * device. Local broadcasts for status and property pushes are parsed on the main handler and patch
 * the matching entries of deviceInfoBeans in place, then refresh the affected row. deviceInfoBeans
 * is the shared state: it is replaced whole on reload and mutated by pushes and by the async
 * chains.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.AKeyAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.AKeyPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.AKeyViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the view for AKeyPresenter, which reports back through updataDevices, updataStatue,
 * updataFaultStatue and updateKaiguan; row selection lives in AKeyAdapter and is read back as two
 * parallel boolean arrays indexed like deviceInfoBeans.
 */
public class AKeyActivity extends BaseActivity implements AKeyViewInter, View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rvDevices;
    SmartRefreshLayout refreshLayout;
    AppCompatCheckBox cbAll;
    TextView tvOpen;
    TextView tvClose;


    private AKeyPresenter presenter;

    /**
     * Index i here matches index i of the adapter's selection arrays and row positions; it may be
     * null when the intent carries no list, and updataDevices swaps in a new list rather than
     * editing this one.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    private AKeyAdapter devicesAdapter;
    /**
     * Set to false only for the moment back() unchecks cbAll by code, so the checkbox listener
     * skips selectAll and a mixed row selection survives; the listener restores it to true after
     * every change.
     */
    private boolean notAll = true;//全选按钮的操作可否设备
    /**
     * Holds the two push actions the receiver listens for; registered in initView and unregistered
     * in onDestroy.
     */
    private IntentFilter intentFilter;

    /**
     * Only the two action buttons and the back button get this activity as click listener; the
     * other views are just cached here.
     */
    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        rvDevices = findViewById(R.id.rv_devices);
        refreshLayout = findViewById(R.id.refreshLayout);
        cbAll = findViewById(R.id.cb_all);
        tvOpen = findViewById(R.id.tv_open);
        tvClose = findViewById(R.id.tv_close);
        tvOpen.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        drawableLeft.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;

            case R.id.tv_open://一键开
                boolean isAKeySelects[] = devicesAdapter.getIsAKeySelects();
                boolean isAKeyCanSelects[] = devicesAdapter.getIsAKeyCanSelects();
                Log.e("一键开关", "isAKeySelects.length=" + isAKeySelects.length + "---isAKeyCanSelects.length=" + isAKeyCanSelects.length + "--deviceInfoBeans.size()=" + (deviceInfoBeans == null ? 0 : deviceInfoBeans.size()));
                // The list must be at least as long as both arrays so contrDevice can index
                // deviceInfoBeans with any array index; empty or missing data stops here with an
                // error toast.
                if (isAKeySelects == null || isAKeySelects.length <= 0
                        || isAKeyCanSelects == null || isAKeyCanSelects.length <= 0
                        || deviceInfoBeans == null || deviceInfoBeans.size() < isAKeySelects.length
                        || deviceInfoBeans.size() < isAKeyCanSelects.length) {
                    showToast("数据错误,刷新后重试");
                    return;
                } else {
                    // Starts the switch-on chain at index 0 with target value 1; the call returns
                    // once the first request is sent, so the toasts below report on the selection,
                    // not on the results.
                    contrDevice(isAKeySelects, isAKeyCanSelects, 0, 1);

                    // The toast picks one of three cases: any row selected, else any row
                    // selectable, else nothing to control; for example can=[T,F] with sel=[F,F]
                    // yields the "select devices first" message.
                    for (int a = 0; a < isAKeySelects.length; a++) {
                        if (isAKeySelects[a]) {
                            showToast("执行一键开");
                            return;
                        }
                    }
                    for (int a = 0; a < isAKeyCanSelects.length; a++) {
                        if (isAKeyCanSelects[a]) {
                            showToast("请先选择设备");
                            return;
                        }
                    }
                    showToast("未发现可控制设备");
                }
                break;
            case R.id.tv_close://一键关
                // Same checks and toasts as the switch-on branch, but the chain is started with
                // target value 0.
                boolean isAKeySelects0[] = devicesAdapter.getIsAKeySelects();
                boolean isAKeyCanSelects0[] = devicesAdapter.getIsAKeyCanSelects();

                if (isAKeySelects0 == null || isAKeySelects0.length <= 0
                        || isAKeyCanSelects0 == null || isAKeyCanSelects0.length <= 0
                        || deviceInfoBeans == null || deviceInfoBeans.size() < isAKeySelects0.length
                        || deviceInfoBeans.size() < isAKeyCanSelects0.length) {
                    showToast("数据错误,刷新后重试");
                    return;
                } else {

                    contrDevice(isAKeySelects0, isAKeyCanSelects0, 0, 0);

                    for (int a = 0; a < isAKeySelects0.length; a++) {
                        if (isAKeySelects0[a]) {
                            showToast("执行一键关");
                            return;
                        }
                    }
                    for (int a = 0; a < isAKeyCanSelects0.length; a++) {
                        if (isAKeyCanSelects0[a]) {
                            showToast("请先选择设备");
                            return;
                        }
                    }
                    showToast("未发现可控制设备");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the on/off command to the selected devices one at a time. The next index is handled
     * only after the previous request's callback fires, so at most one control request is in
     * flight. The chain ends once index reaches the list size or the end of the selection arrays
     * (a refresh may bring more devices while the chain runs). kaiguan is 1 for the "one-key on"
     * button and 0 for "one-key off".
     */
    public void contrDevice(boolean isAKeySelects[], boolean isAKeyCanSelects[], int index, int kaiguan) {
        // Ends the chain at the shortest of the list and the two arrays, so a list that shrank or
        // grew during a refresh never causes an out-of-range read.
        if (deviceInfoBeans.size() <= index || isAKeySelects.length <= index || isAKeyCanSelects.length <= index) {
            return;
        }
        // A device is sent a command only if it is selectable, selected and not already at the
        // target; for example with target 1 a device whose getKaiguan() is 1 is skipped.
        if (isAKeyCanSelects[index] && isAKeySelects[index] && deviceInfoBeans.get(index).getKaiguan() != kaiguan) {
            DeviceInfoBean deviceInfoBean = deviceInfoBeans.get(index);
            Map<String, Object> items = new HashMap<>();
            // The property name depends on the device's productKey, so mixed product types each
            // get their own key, and the value is the 0 or 1 target.
            items.put(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()), kaiguan);
            // The callback goes on to the next index whatever the result code, so one failed
            // device does not stop the rest of the selection.
            QueryUitls.setProperties(deviceInfoBean.getIotId(), items, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    // deviceInfoBeans may be replaced by updataDevices while the request is in
                    // flight, so the size is checked again before moving on.
                    if (deviceInfoBeans.size() <= index) {
                        return;
                    }
                    contrDevice(isAKeySelects, isAKeyCanSelects, index + 1, kaiguan);
                }
            });
        } else {
            // Skipped devices recurse straight away on the same call stack, so a run of unselected
            // rows is walked in one go before the next request.
            if (deviceInfoBeans.size() <= index) {
                return;
            }
            contrDevice(isAKeySelects, isAKeyCanSelects, index + 1, kaiguan);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_akey;
    }

    @Override
    protected void initView() {
        // Registration uses the local broadcast manager, so only broadcasts sent through it inside
        // this app reach myReceiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        // The list passed in the intent is shown at once, then replaced when listByAccount answers
        // through updataDevices.
        deviceInfoBeans = getIntent().getParcelableArrayListExtra("faultInfos");
        presenter = new AKeyPresenter(this);

        LoginBusiness.isLogin();
        // Renders the intent list at once, which may be null; initRecycle then queries each entry
        // it has.
        initRecycle(deviceInfoBeans);
        presenter.listByAccount();


        // A pull to refresh reloads the list; updataDevices stops the refresh animation when the
        // answer arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoginBusiness.isLogin();
                presenter.listByAccount();
            }
        });

        // With no adapter yet, checking the box disables it, so select-all cannot be used before a
        // list exists; notAll is reset to true after every change, so suppression applies to a
        // single event.
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("一键全选功能", "notAll=" + notAll);

                if (devicesAdapter != null) {
                    if (notAll) {
                        devicesAdapter.selectAll(isChecked);
                    }
                } else {
                    cbAll.setEnabled(!isChecked);
                }
                notAll = true;
            }
        });
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Places the toolbar view under the status bar and sets the status bar colour with light
        // status text.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in initView; without it the receiver would keep patching this
        // screen's list after it is gone.
        LocalBroadcastManager.getInstance(AKeyActivity.this).unregisterReceiver(myReceiver);
    }

    @Override
    public void updataDevices(List<DeviceInfoBean> temp) {
        // Stops the pull-to-refresh spinner if this answer came from a refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        // The select-all box is usable only when the new list has at least one device.
        if (temp != null && temp.size() > 0) {
            cbAll.setEnabled(true);
        } else {
            cbAll.setEnabled(false);
        }
        // Replacing the field makes any chain still running on the old list see the new one;
        // getPQuery then starts its walk from the first device.
        deviceInfoBeans = temp;
        initRecycle(deviceInfoBeans);
        getPQuery(0);
    }

    /**
     * Visits devices one at a time: owned devices (owned == 1) get ppp 1 at once, others wait for
     * the pquery callback, and only the last device triggers a re-render. For example, with 3
     * devices: index 0 is owned, index 1 waits for its callback, index 2 is last and calls
     * initRecycle.
     */
    public void getPQuery(int a) {
        try {
            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                if (deviceInfoBeans.size() > a) {
                    //所有者，获取pqppp
                    if (deviceInfoBeans.get(a).getOwned() == 1) {
                        deviceInfoBeans.get(a).setPpp(1);
                        // Checks whether a is the last index; size 3 and a = 2 gives 2 <= 2, so
                        // the list is rendered instead of recursing.
                        if (deviceInfoBeans.size() - 1 <= a) {
                            initRecycle(deviceInfoBeans);
                        } else {
                            getPQuery(a + 1);
                        }
                    } else {
                        // Created on first need and reused for every later device and reload.
                        if (mSMSPushUtile == null) {
                            mSMSPushUtile = new SMSPushUtile();
                        }
                        String phone = "";
                        try {
                            // Prefers the stored phone and falls back to the login user's phone;
                            // if reading fails the query still runs with an empty phone.
                            phone = PreferencesUtils.getString(AKeyActivity.this, "userPhone", LoginBusiness.getUserInfo().userPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSMSPushUtile.pquery(this, deviceInfoBeans.get(a).getDeviceName(), deviceInfoBeans.get(a), a, phone, null, new CallBack1<DeviceInfoBean>() {
                            @Override
                            public void listener(DeviceInfoBean back, int code) {
                                // code carries back the index passed as a, so the result lands on
                                // the device that was asked about.
                                deviceInfoBeans.get(code).setPpp(back.getPpp());
                                if (deviceInfoBeans.size() - 1 <= a) {
                                    initRecycle(deviceInfoBeans);
                                } else {
                                    getPQuery(a + 1);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "e=" + e.toString());
        }
    }

    @Override
    public void updataStatue(DeviceStatueBean deviceStatueBean) {
        if (deviceInfoBeans != null && deviceStatueBean != null) {
            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                if (deviceInfoBeans.get(a).getDeviceName().equals(deviceStatueBean.getDeviceName())) {
                    deviceInfoBeans.get(a).setStatus((int) (deviceStatueBean.getValue()));
                }
            }
            initRecycle(deviceInfoBeans);
        }
    }

    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性", "1deviceInfoBean=" + deviceInfoBean.toString() + "---p=" + p);
        if (devicesAdapter != null) {
            Log.e("获取物的属性", "2deviceInfoBean=" + deviceInfoBean.toString() + "---p=" + p);
            devicesAdapter.updataFault(deviceInfoBean, p);
        }
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean, int p) {
        if (devicesAdapter != null) {
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString() + "---p=" + p);
            devicesAdapter.updataSwitch(deviceInfoBean, p);
        }
    }

    /**
     * Called on every list change: the first call creates the adapter and its callbacks, and later
     * calls only hand it the new list. Each call ends by querying every device again and closes
     * any progress dialog.
     */
    private void initRecycle(List<DeviceInfoBean> temp) {
        dissmissProgressDialog();
        deviceInfoBeans = temp;
        if (devicesAdapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(AKeyActivity.this);
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new AKeyAdapter(this, temp);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    // Code 0 from the adapter means the device is in local lock mode, so the tap
                    // is refused with a toast.
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            // Runs after a row's selection changes and makes the select-all box reflect the rows
            // that can be selected.
            devicesAdapter.setBack(new AKeyAdapter.C() {
                @Override
                public void back(int p) {
                    //一键操作
                    boolean anySelectable = false;
                    boolean anySelected = false;
                    boolean anyUnselected = false;
                    boolean isAKeyCanSelects[] = devicesAdapter.getIsAKeyCanSelects();
                    boolean isAKeySelects[] = devicesAdapter.getIsAKeySelects();
                    if (isAKeyCanSelects != null && isAKeyCanSelects.length > 0 && isAKeySelects != null && isAKeySelects.length > 0) {
                        // All three flags look at selectable devices only. Example:
                        // can=[T,T,F], sel=[T,F,F] makes all three true, which is a mixed
                        // selection.
                        for (int i = 0; i < isAKeyCanSelects.length; i++) {
                            if (isAKeyCanSelects[i]) {
                                if (isAKeySelects[i]) {
                                    if (!anySelected) {
                                        anySelected = true;
                                    }
                                }
                                if (!isAKeySelects[i]) {
                                    if (!anyUnselected) {
                                        anyUnselected = true;
                                    }
                                }
                            }
                            if (isAKeyCanSelects[i]) {
                                if (!anySelectable) {
                                    anySelectable = true;
                                }
                            }
                        }
                        Log.e("一键全选功能", "back---notAll=" + anySelectable + anySelected + anyUnselected);
                        // No selectable rows: the box is cleared and disabled, and notAll stays
                        // true.
                        if (!anySelectable) {//无可操作设备
                            notAll = true;
                            cbAll.setChecked(false);
                            cbAll.setEnabled(false);
                        } else {
                            cbAll.setEnabled(true);

                            // Mixed selection: notAll is false only while the box is unchecked, so
                            // the listener skips selectAll(false) and the rows the user picked
                            // stay selected.
                            if (anySelected && anyUnselected) {
                                notAll = false;
                                cbAll.setChecked(false);
                                notAll = true;
                                Log.e("一键全选功能", "anySelected && anyUnselected=" + anySelectable + anySelected);
                            } else if (anySelected && !anyUnselected) {
                                notAll = true;
                                cbAll.setChecked(true);
                            } else if (!anySelected && anyUnselected) {
                                notAll = true;
                                cbAll.setChecked(false);
                            }
                        }
                    }
                }
            });
            // Attached only once, on the first render; later renders reuse this adapter.
            rvDevices.setAdapter(devicesAdapter);
            //关闭默认的条目变更动画
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(temp);
        }
        // Asks the presenter for each device's data with its row index, which the presenter uses
        // in the update callbacks to target the row.
        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                presenter.query(deviceInfoBeans.get(a), a);
                Log.e("设备列表", a + "-------" + deviceInfoBeans.get(a).getDeviceName());
            }
        }
    }

    /**
     * Lazily created in getPQuery and kept for the activity's life.
     */
    private SMSPushUtile mSMSPushUtile;
    /**
     * Bound to the looper of the thread that builds the activity, so posted runnables run on the
     * UI thread that owns the list.
     */
    private Handler mHandler = new Handler();

    /**
     * Pushes carry their JSON in the "value" extra; work is posted to mHandler so the list and
     * views are changed only from that looper.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String values = intent.getExtras().getString("value");
            Log.e("MainAFragment", values);
            String action = intent.getAction();
            switch (action) {
                case "/thing/status":
                    mHandler.post(new Runnable() {
                        public void run() {
                            String value = intent.getExtras().getString("value");
                            try {
                                // A status push is matched by iotId and updates only the first
                                // matching device, then returns.
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                    for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                            deviceInfoBeans.get(a).setStatus((int) deviceStatueBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(a), a);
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
                case "/thing/properties":
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        public void run() {
                            String value = intent.getExtras().getString("value");
                            try {
                                // A single push may carry several properties; each is applied to
                                // the first device with the same iotId.
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);
                                for (int b = 0; b < devicePropertiesBeans.size(); b++) {
                                    Log.e("获取物的属性1", "for" + devicePropertiesBeans.size() + ":" + b);
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(b);
                                    Log.e("获取物的属性", "rundevicePropertiesBean1=" + devicePropertiesBean.toString());
                                    // The fault property name depends on productKey; its value
                                    // must parse as a Long, or the cast throws and the rest of
                                    // this push is dropped by the outer catch.
                                    if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    deviceInfoBeans.get(a).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(a), a);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("state")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    Log.e("获取物的属性state", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                   deviceInfoBeans.get(a).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updataFaultStatue(deviceInfoBeans.get(a), a);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else if (devicePropertiesBean.getName().equals("bs")) {//开关状态
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(a).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(a), a);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(a).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(a), a);
                                                    break;
                                                }
                                            }
                                        }

                                    } else if (devicePropertiesBean.getName().equals("si")) {//si  signal   信号强度
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject si = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject siValue = si.getJSONObject("value");
                                                    deviceInfoBeans.get(a).setSignal(siValue.getInt("bs"));
                                                    deviceInfoBeans.get(a).setDevicType(siValue.getInt("type"));
                                                    deviceInfoBeans.get(a).setVer(siValue.getString("Ver"));
                                                    deviceInfoBeans.get(a).setAnpei(siValue.getInt("size"));
                                                    deviceInfoBeans.get(a).setCid(siValue.getString("CID"));

                                                    break;
                                                }
                                            }
                                        }

                                    } else if (devicePropertiesBean.getName().equals("ei")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int a = 0; a < deviceInfoBeans.size(); a++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(a).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());

                                                    deviceInfoBeans.get(a).setEi(((Long) devicePropertiesBean.getValue()).intValue());

                                                    updataFaultStatue(deviceInfoBeans.get(a), a);
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                }

                            } catch (Exception e){
                                Log.e("全局订阅e","e"+  e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

            }

        }
    };
}
