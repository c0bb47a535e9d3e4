/*
 * Shows the paged device-message logs of one chosen device for one chosen month, with
 * pull-to-refresh, load-more and an empty view. refreshDevice fetches the account's devices
 * through MainAFModel, drops virtual ones, picks currIndex and sends message 1 to handler. Message
 * 1 builds a RequestDTOBean and calls QueryUitls.getLogs, and its callback sends message 2, which
 * draws the result through initRecycle. The pickers, the local broadcast receiver and the refresh
 * listeners all change the shared fields currIndex, currTime, pageNos and tvAddrString, and reset
 * pageNos to 1 before sending message 1. The receiver is registered in initView and unregistered
 * in onDestroy.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.LogAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.LogItemInfo;
import com.dravavik.weidian.ilop.demo.iosapp.bean.RequestDTOBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker.DatePicker;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker.SinglePicker;

import java.util.ArrayList;
import java.util.List;

public class MainCFragment extends BaseFragment implements View.OnClickListener {

    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rlvMessage;
    TextView tvAddr;
    TextView btRefresh;
    RelativeLayout rlNothing;
    TextView tvDate;
    SmartRefreshLayout refreshLayout;

    private DeviceInfoBean deviceInfoBean;

    /**
     * Index into deviceInfoBeans of the device whose logs are shown; refreshDevice resets it to 0
     * when it falls outside the device list.
     */
    private int currIndex = 0;
    /**
     * Timestamp of the first day of the selected month at 00:00:00, built with
     * TimeUtil.strToStamp; it is the start of each log query and the input to
     * TimeUtil.getCurrTimeEnd for the end.
     */
    private long currTime = 0;
    /**
     * Holds the code argument of the getLogs callback, which load-more and initRecycle compare
     * with pageNos * pageSize as the total number of logs.
     */
    private long countLog = 0;
    private int pageSize = 10;

    /**
     * Used only for the delayed 10000 ms timeouts, so onDestroy can drop them apart from the
     * message traffic on handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Message protocol: 1 starts a log query for the current device and page and toggles the empty
     * view, 2 draws logItemInfos, and 3 reloads the device list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        tvAddr.setText(tvAddrString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Skips the query while the device list is still null, before the first
                    // refreshDevice callback, or when currIndex is past its end.
                    if (deviceInfoBeans != null && deviceInfoBeans.size() > currIndex) {
                        deviceInfoBean = deviceInfoBeans.get(currIndex);

                        if (deviceInfoBean != null) {
                            RequestDTOBean requestDTOBean = new RequestDTOBean();
                            // Query window runs from currTime to
                            // TimeUtil.getCurrTimeEnd(currTime), both formatted as yyyy-MM-dd
                            // HH:mm:ss.
                            requestDTOBean.startCreateTime = TimeUtil.getYearMonthDayHourM(currTime, "yyyy-MM-dd HH:mm:ss");
                            Log.e("日志查询时间选择", TimeUtil.getYearMonthDayHourM(currTime, "yyyy-MM-dd HH:mm:ss"));
                            requestDTOBean.endCreateTime = TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrTimeEnd(currTime), "yyyy-MM-dd HH:mm:ss");
                            requestDTOBean.iotId = deviceInfoBean.getIotId();
                            Log.e("日志查询返回数据", requestDTOBean.iotId);
                            requestDTOBean.pageNo = pageNos;
                            requestDTOBean.pageSize = pageSize;
                            requestDTOBean.sortType = 1;
                            requestDTOBean.type = "MESSAGE";
                            requestDTOBean.messageType = "device";

                            // The name passed along is the nickname, or the device name with a
                            // suffix when the nickname is empty.
                            QueryUitls.getLogs(requestDTOBean, deviceInfoBeans.get(currIndex).getNickName().equals("") ? deviceInfoBeans.get(currIndex).getDeviceName() + "(默认)" : deviceInfoBeans.get(currIndex).getNickName(), new CallBack1<List<LogItemInfo>>() {
                                @Override
                                public void listener(List<LogItemInfo> back, int code) {
                                    countLog = code;
                                    // Page 1 replaces the list and later pages append to it, so
                                    // after page 3 with pageSize 10 the list holds up to 30 items.
                                    if (pageNos > 1) {
                                        logItemInfos.addAll(back);
                                    } else {
                                        logItemInfos = back;
                                    }
                                    // Drawing is handed to message 2 on handler instead of being
                                    // done inside the callback.
                                    handler.sendEmptyMessage(2);
                                }
                            });

                        }

                    }

                    // The empty view follows the device list, not the logs, and is set right after
                    // the query starts, before any result arrives; initRecycle can change it again
                    // once logs come back.
                    try {
                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                            if (rlNothing != null) {
                                rlNothing.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                // When the field is null the view is looked up again in the
                                // activity before it is used.
                                rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
                                rlNothing.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (rlNothing != null) {
                                rlNothing.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
                                rlNothing.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Closes the progress dialog and draws whatever the last getLogs callback stored.
                case 2:
                    dissmissProgressDialog();
                    initRecycle(logItemInfos);
                    break;

                // Sent by pull-to-refresh after message 1, so the device list is reloaded and its
                // callback sends message 1 again.
                case 3:
                    refreshDevice();
                    break;

            }
        }
    };



    private boolean isF = true;
    /**
     * One-based page number sent as pageNo; every new device, month or refresh sets it back to 1.
     */
    private int pageNos = 1;

    LogAdapter aAdapter;
    /**
     * All pages loaded so far for the current device and month.
     */
    private List<LogItemInfo> logItemInfos;

    //设备信息数据
    private List<DeviceInfoBean> deviceInfoBeans;

    private MainAFModel mainAFModel;

    /**
     * Binds the views from the inflated view and routes the clicks of four of them to onClick,
     * which dispatches by view id.
     */
    @Override
    public void findById() {

        drawableLeft = (ImageButton) view.findViewById(R.id.drawableLeft);
        title = (TextView) view.findViewById(R.id.title);
        drawableRight = (ImageButton) view.findViewById(R.id.drawableRight);
        rlvMessage = (RecyclerView) view.findViewById(R.id.rlv_message);
        tvAddr = (TextView) view.findViewById(R.id.tv_addr);
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        tvAddr.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
        rlNothing.setOnClickListener(this);

    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_c;
    }

    @Override
    protected void initBaseData() {

    }

    /**
     * Sets up the broadcast receiver, starts on the current month, loads the devices and wires the
     * pull-to-refresh and load-more listeners.
     */
    @Override
    protected void initView() {
        mainAFModel = new MainAFModel();
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction("device_refresh");
        deviceRefreshFilter.addAction("Notification_ali");
        // The filter covers the two actions that listRefresh handles.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);


        // Year and month are read back as numbers from the current time formatted as yyyy and MM.
        int startY = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "yyyy"));
        int startM = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "MM"));


        // For month 3 the string becomes "<year>-03-01 00:00:00", so currTime starts at midnight
        // on the first day of the current month.
        currTime = TimeUtil.strToLong(TimeUtil.strToStamp(startY + "-" + (startM < 10 ? "0" + startM : startM) + "-01 00:00:00"));

        tvDate.setText(startY + "年" + (startM < 10 ? "0" + startM : startM) + "月");
        refreshDevice();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1.
                pageNos = 1;

                // If the refresh is still running after 10000 ms it is ended as failed, so the
                // spinner cannot hang.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh(false);
                        }
                    }
                }, 10000);

                try {
                    // Clears a previous no-more-data state so load-more works again after a
                    // refresh.
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Message 1 queries page 1 for the current device, and message 3 then reloads the
                // device list.
                handler.sendEmptyMessage(1);

                handler.sendEmptyMessage(3);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                LoginBusiness.isLogin();
                Log.e("上拉加载", "pageNos=" + pageNos + "--countLog=" + countLog);
                // Same 10000 ms timeout as refresh, ending a load-more that is still running as
                // failed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (refreshlayout.isLoading()) {
                                refreshlayout.finishLoadmore(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 10000);

                // Loads the next page only while the pages already loaded do not cover the total.
                // With pageSize 10 and countLog 25 this holds on page 1 (10 < 25) and page 2
                // (20 < 25), so page 3 is requested; once the total is covered, load-more ends with
                // no more data instead of asking for an empty page.
                if (pageNos * pageSize < countLog) {
                    pageNos = pageNos + 1;
                    handler.sendEmptyMessage(1);
                } else {
                    refreshlayout.finishLoadmoreWithNoMoreData();
                }


            }
        });


    }


    /**
     * Stops the refresh and load-more indicators, then shows the given logs in the list or shows
     * the empty view when there are none.
     */
    private void initRecycle(List<LogItemInfo> logItems) {
        dissmissProgressDialog();
        try {
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.finishRefresh();
            if (refreshLayout != null && refreshLayout.isLoading()) {
                // Ends load-more with no more data once the pages requested pass the total. With
                // pageSize 10 and countLog 25, page 3 gives 30 - 25 = 5 > 0, so it ends; with
                // countLog 30 the result is 0, so it finishes normally, and the next load-more
                // stops because 30 < 30 is false.
                if (pageNos * pageSize - countLog > 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadmore(true);
                }

            }
            if (logItems != null && logItems.size() > 0) {
                if (rlNothing != null && rlNothing.getVisibility() != View.GONE)
                    rlNothing.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                // The adapter and layout manager are created once; later results only replace its
                // data through update.
                if (aAdapter == null) {
                    rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
                    aAdapter = new LogAdapter(getActivity(), logItems);
                    rlvMessage.setAdapter(aAdapter);
                } else {
                    aAdapter.update(logItems);
                }

            } else {
                // With no logs the empty view is shown and the refresh layout is hidden; clicking
                // rl_nothing reloads the devices.
                if (rlNothing != null && rlNothing.getVisibility() == View.GONE)
                    rlNothing.setVisibility(View.VISIBLE);
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.GONE);
                }
                if (aAdapter == null) {
                    rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
                    aAdapter = new LogAdapter(getActivity(), new ArrayList<LogItemInfo>());
                    rlvMessage.setAdapter(aAdapter);
                } else {
                    aAdapter.update(new ArrayList<LogItemInfo>());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void lazyLoad() {
        super.lazyLoad();


    }

    public void unLazyLoad() {
        super.unLazyLoad();

    }

    /**
     * Shows a device picker preset to index. Picking a different device resets load-more, sets the
     * label, switches currIndex and queries page 1. Picking the same device does nothing.
     */
    public void onSinglePicker(List<DeviceInfoBean> data, int index) {
        // data is still null while the first device list request is pending.
        if (data != null && data.size() > 0) {
            SinglePicker<DeviceInfoBean> picker = new SinglePicker<>(getActivity(), data);
            picker.setCanceledOnTouchOutside(false);
            picker.setSelectedIndex(index);
            picker.setCycleDisable(true);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<DeviceInfoBean>() {
                @Override
                public void onItemPicked(int index, DeviceInfoBean item) {
                    if (currIndex != index) {
                        // Clears any no-more-data state left from the previous device.
                        refreshLayout.finishLoadmore(false);
                        refreshLayout.setLoadmoreFinished(false);

                        tvAddrString = item.getNickName().equals("") ? item.getDeviceName() : item.getNickName();
                        currIndex = index;
                        showProgressDialog("日志加载");
                        pageNos = 1;
                        handler.sendEmptyMessage(1);
                    }

                }
            });
            picker.show();
        }


    }

    /**
     * Shows a year-month picker preset to the month of select. The range runs from the current
     * month one year back up to the current month, for example from month M of year Y-1 to month M
     * of year Y. A pick sets the label and currTime to the first of that month and reloads page 1.
     */
    public void onYearMonthPicker(View view, long select) {
        int startY = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "yyyy"));
        int startM = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "MM"));

        int endY = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(select, "yyyy"));
        int endM = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(select, "MM"));

        DatePicker picker = new DatePicker(getActivity(), 1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setRangeStart(startY - 1, startM, 1);//开始日期
        picker.setRangeEnd(startY, startM, 28);//结束日期
        picker.setSelectedItem(endY, endM);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                refreshLayout.finishLoadmore(false);
                refreshLayout.setLoadmoreFinished(false);

                tvDate.setText(year + "年" + month + "月");
                currTime = TimeUtil.strToLong(TimeUtil.strToStamp(year + "-" + month + "-01 00:00:00"));
                showProgressDialog("日志加载");
                pageNos = 1;
                handler.sendEmptyMessage(1);

            }
        });
        picker.show();
    }

    /**
     * Handles the two local actions. device_refresh reloads the device list on handler.
     * Notification_ali selects the device whose iotId matches the intent's iotId extra, loads its
     * page 1 and clears the stored notification flags. If no device matches, nothing changes.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("device_refresh".equals(intent.getAction())) {
                    Log.e("同意分享设备", "DEVICE_REFRESH code=" + "CCCC");
                    // Posting moves the reload onto handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDevice();
                        }
                    });
                } else if ("Notification_ali".equals(intent.getAction())) {
                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                        if (deviceInfoBeans.get(i).getIotId().equals(intent.getExtras().getString("iotId"))) {
                            refreshLayout.finishLoadmore(false);
                            refreshLayout.setLoadmoreFinished(false);


                            // The label goes through tvAddrString, which message 1 shows.
                            tvAddrString = deviceInfoBeans.get(i).getNickName().equals("") ? deviceInfoBeans.get(i).getDeviceName() : deviceInfoBeans.get(i).getNickName();
                            currIndex = i;
                            // The progress dialog is also closed after 10000 ms even if the query
                            // never answers.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                }
                            }, 10000);
                            showProgressDialog("日志加载");
                            pageNos = 1;
                            handler.sendEmptyMessage(1);
                            // Clearing the stored flags stops refreshDevice from selecting this
                            // device again later.
                            PreferencesUtils.putBoolean(getContext(), "NotificationOpened", false);
                            PreferencesUtils.putString(getContext(), "NotificationOpened_iotid", "");

                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private IntentFilter deviceRefreshFilter;


    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, so the receiver gets no broadcasts after the
        // fragment is destroyed; pending timeouts and messages are dropped with it.
        if (listRefresh != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        }
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Label that message 1 writes into tvAddr; set by refreshDevice, the device picker and the
     * notification broadcast.
     */
    public String tvAddrString = "";

    /**
     * Fetches the account's devices. On handler it keeps only those whose thing type is neither
     * VIRTUAL nor VIRTUAL_SHADOW, ignoring case. It then applies a pending notification selection,
     * fixes currIndex and the label, publishes the list and sends message 1.
     */
    public void refreshDevice() {
        //设备
        mainAFModel.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(List<DeviceInfoBean> back, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<DeviceInfoBean> deviceInfoBeans = new ArrayList<>();
                        //删减虚拟设备
                        for (int i = 0; i < back.size(); i++) {
                            if (!"VIRTUAL".equalsIgnoreCase(back.get(i).getThingType()) && !"VIRTUAL_SHADOW".equalsIgnoreCase(back.get(i).getThingType())) {
                                deviceInfoBeans.add(back.get(i));
                            }
                        }


                        if (deviceInfoBeans.size() > 0) {
                            // When a notification was opened, the device with the stored iotId
                            // becomes current and both stored values are cleared, so the selection
                            // applies once.
                            if (PreferencesUtils.getBoolean(getContext(), "NotificationOpened", false)) {
                                for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                    if (PreferencesUtils.getString(getContext(), "NotificationOpened_iotid", "") != null && PreferencesUtils.getString(getContext(), "NotificationOpened_iotid", "").equals(deviceInfoBeans.get(i).getIotId())) {
                                        currIndex = i;
                                        PreferencesUtils.putBoolean(getContext(), "NotificationOpened", false);
                                        PreferencesUtils.putString(getContext(), "NotificationOpened_iotid", "");
                                        break;
                                    }
                                }
                            }
                            // The assignment currIndex = 0 inside the condition resets an
                            // out-of-range index before the label is built; with 3 devices and
                            // currIndex 5, device 0 is used. An empty nickname gives the device
                            // name plus a suffix.
                            tvAddrString = deviceInfoBeans.size() <= currIndex ? deviceInfoBeans.get(currIndex = 0).getNickName().equals("") ? deviceInfoBeans.get(currIndex).getDeviceName() + "(默认)" : deviceInfoBeans.get(currIndex).getNickName() :
                                    deviceInfoBeans.get(currIndex).getNickName().equals("") ? deviceInfoBeans.get(currIndex).getDeviceName() + "(默认)" : deviceInfoBeans.get(currIndex).getNickName();
                        } else {
                            // With no devices the list stays empty, so message 1 skips the query
                            // and shows the empty view.
                            tvAddrString = "无设备";
                        }

                        // The filtered list is stored in the field only when complete, just before
                        // message 1 reads it.
                        MainCFragment.this.deviceInfoBeans = deviceInfoBeans;

                        handler.sendEmptyMessage(1);
                        dissmissProgressDialog();
                    }
                });

            }
        });
    }


    /**
     * tv_date opens the month picker at currTime and tv_addr opens the device picker at currIndex.
     * rl_nothing and bt_refresh show a progress dialog and reload the device list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                onYearMonthPicker(v, currTime);
                break;
            case R.id.tv_addr:
                onSinglePicker(deviceInfoBeans, currIndex);
                break;
            case R.id.rl_nothing:
            case R.id.bt_refresh:
                showProgressDialog("加载");
                refreshDevice();
                break;
        }
    }


}
