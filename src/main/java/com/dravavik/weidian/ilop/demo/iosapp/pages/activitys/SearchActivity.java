/*
 * Shows a list of devices passed in through the intent extra "deviceInfoBeans", plus a
 * pinyin-sorted list that filters as the user types, and keeps both lists in step with pushed
 * device updates. initView registers two local broadcast receivers and calls updataDevices, which
 * builds both adapters, asks QueryUitls for each device's properties and sends handler message 0
 * to start the getPQuery permission chain. The receivers, query callbacks and permission callbacks
 * all change the shared deviceInfoBeans entries in place, then pass the bean and its list index to
 * both adapters through updataFaultStatue, updateKaiguan or updateSignal. Both receivers are
 * unregistered in onDestroy.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DevicesAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DevicesFuzzySearchAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.ClearEditText;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.ItemEntity;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.azlist.LettersComparator;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.fuzzySearch.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备搜索页，同时接收全局订阅推送的物的属性和状态
 */
public class SearchActivity extends BaseActivity implements MainAFViewInter, View.OnClickListener {
    /**
     * Main device list. initRecycle fills it in caller order, so row positions match indexes into
     * deviceInfoBeans.
     */
    RecyclerView rvDevices;
    private DevicesAdapter devicesAdapter;
    LinearLayout layoutAll;
    /**
     * Created with the activity, so the Runnables posted from the receivers and from the query
     * callback run on the activity's main thread, where both adapters are touched.
     */
    private Handler mHandler = new Handler();
    /**
     * List shared by every update path. Entries are found by iotId, or by deviceName in
     * updataStatue, and their index is passed on as the adapter position. updataDevices replaces
     * the whole list.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    private IntentFilter intentFilter;
    //设备属性变化 /thing/properties 设备状态变化 /thing/status
    public static final String THING_PROPERTIES = "/thing/properties";
    public static final String THING_STATUS = "/thing/status";
    /**
     * Receives THING_PROPERTIES and THING_STATUS pushes from LocalBroadcastManager. Each branch
     * posts the parsing to mHandler, so it runs after onReceive returns.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // An intent with no extras gives a null bundle, and the next line then throws before
            // the switch is reached. The "value" string read here is only logged.
            Bundle bundle = intent.getExtras();
            String message = bundle.getString("value");
            Log.e("MainAFragment", message);
            // Only the two actions added to intentFilter in initView reach this switch. Any other
            // action falls through and nothing happens.
            switch (intent.getAction()) {
                //设备属性变化推送
                case THING_PROPERTIES:
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String value = intent.getExtras().getString("value");
                            try {
                                // One push can carry several properties. The branches below check
                                // each property name in order, and the first branch that matches
                                // wins, so a name that equals both the product's running-state
                                // code and a later literal is handled only by the first branch.
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);
                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    Log.e("获取物的属性1", "for" + devicePropertiesBeans.size() + ":" + j);
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(j);
                                    Log.e("获取物的属性", "rundevicePropertiesBean1=" + devicePropertiesBean.toString());
                                    // Running-state properties update fault_state for the first
                                    // device with the same iotId. A device not in the list is
                                    // skipped without a log.
                                    if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    // The value must be a Long. Any other type throws
                                                    // ClassCastException, which the outer catch logs,
                                                    // and every property after it in the same push is
                                                    // dropped. intValue keeps the low 32 bits, so 2L
                                                    // becomes 2.
                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("state")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性state", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    // Unlike the running-state branch, "state" also
                                                    // closes the progress dialog, which the adapters'
                                                    // loadingBack callback opens while a command runs.
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("btn")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    // "btn" and "bs" both set the Kaiguan field and
                                                    // close the progress dialog. The reclosing-state
                                                    // branch further down sets the same field but leaves
                                                    // the dialog open.
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1", devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("bs")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("rbtn")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    // For "rbtn" the value is a JSONObject that holds a
                                                    // nested "value" object with keys single, type,
                                                    // Version, size and CID. This is the same layout
                                                    // query reads for product type 3.
                                                    JSONObject jsonObjecRbtn = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject jsonObjecRbtn1 = jsonObjecRbtn.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(jsonObjecRbtn1.getInt("single"));
                                                    deviceInfoBeans.get(i).setDevicType(jsonObjecRbtn1.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(jsonObjecRbtn1.getString("Version"));
                                                    deviceInfoBeans.get(i).setAnpei(jsonObjecRbtn1.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(jsonObjecRbtn1.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("si")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject jsonObjecRbtn = (JSONObject) devicePropertiesBean.getValue();
                                                    // "si" uses the layout query reads for types 0, 1
                                                    // and 5: the signal comes from "bs" and the version
                                                    // from "Ver" instead of "single" and "Version".
                                                    JSONObject jsonObjecRbtn1 = jsonObjecRbtn.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(jsonObjecRbtn1.getInt("bs"));
                                                    deviceInfoBeans.get(i).setDevicType(jsonObjecRbtn1.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(jsonObjecRbtn1.getString("Ver"));
                                                    deviceInfoBeans.get(i).setAnpei(jsonObjecRbtn1.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(jsonObjecRbtn1.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (!devicePropertiesBean.getName().equals("ei") && !devicePropertiesBean.getName().equals("rerror")) {
                                        if ("LineName".equals(devicePropertiesBean.getName())) {
                                            // The handler's switch only handles what 0, so message
                                            // 6 reaches handleMessage and does nothing.
                                            handler.sendEmptyMessage(6);
                                        }
                                    } else {
                                        // Reached only for "ei" or "rerror". Both are stored with
                                        // setEi, which matches how query maps "ei" for types 0, 1
                                        // and 5 and "rerror" for type 3.
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setEi(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Every failure in this push ends here, including JSON errors, bad
                                // casts and a null iotId or name, and the properties not yet
                                // handled are skipped.
                                Log.e("全局订阅e", "e" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                //设备状态变化
                case THING_STATUS:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String value = intent.getExtras().getString("value");
                            // A status push holds one device. Its value becomes the bean's status,
                            // and getKeywords reads status 3 as offline.
                            DeviceStatueBean deviceStatueBean;
                            try {
                                deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                        // The first device with a matching iotId is updated and
                                        // the loop stops. updataFaultStatue is the call used to
                                        // redraw the row here.
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                            deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(i), i);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure or a null iotId is printed and no row is
                                // changed.
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };
    private IntentFilter deviceRefreshFilter;
    /**
     * Only message 0 is handled: it starts the getPQuery chain at index 0. Each message 0 starts a
     * new chain, and both updataDevices and initBaseData send one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getPQuery(0);
                    break;
            }
        }
    };

    @Override
    public void findById() {
        // Looks up the views declared further down. Only the back button gets its click listener
        // here; the cancel button is wired in initView.
        tvToolbar = findViewById(R.id.tv_toolbar);
        mEditSearchInput = findViewById(R.id.edit_search_input);
        mRecyclerSearch = findViewById(R.id.recycler_fuzzy_search_list);
        mLayoutFuzzySearch = findViewById(R.id.layout_fuzzy_search);
        ib_back = findViewById(R.id.ib_back);
        btCancel = findViewById(R.id.bt_cancel);
        mViewHolder = findViewById(R.id.view_holder_for_focus);
        mViewHolder1 = findViewById(R.id.view_holder_for_focus1);
        rvDevices = findViewById(R.id.recycler_all_list);
        layoutAll = findViewById(R.id.layout_all);

        ib_back.setOnClickListener(this);
    }

    /**
     * Stays null until initRecycleFuzzy first runs. After that it is reused and refreshed with
     * update.
     */
    private DevicesFuzzySearchAdapter mFuzzySearchAdapter;

    @Override
    public void onClick(View v) {
        // Hides the keyboard and moves focus to the placeholder view before finishing, so the
        // search box loses focus first.
        switch (v.getId()) {
            case R.id.ib_back:
                hideKeyboard(SearchActivity.this, mEditSearchInput);
                mViewHolder1.requestFocus();
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_search;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses the toolbar text view as the title bar under the status bar, with the primary
        // colour, an opaque navigation bar and light status-bar icons.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    ClearEditText mEditSearchInput;
    RecyclerView mRecyclerSearch;
    LinearLayout mLayoutFuzzySearch;
    ImageButton ib_back;
    TextView btCancel;
    TextView tvToolbar;
    /**
     * Empty views that take focus away from the search box: mViewHolder when it loses focus,
     * mViewHolder1 before the page closes.
     */
    View mViewHolder;
    View mViewHolder1;

    @Override
    protected void initView() {
        // The filters are built here, and the receivers are registered a few lines down using
        // them.
        intentFilter = new IntentFilter();
        intentFilter.addAction(THING_STATUS);
        intentFilter.addAction(THING_PROPERTIES);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction(DEVICE_REFRESH);
        deviceRefreshFilter.addAction(QR_ADD_DEVICE_REFRESH);
        // The starting activity must supply this extra. Without it the list is null and the
        // logging loop below throws a NullPointerException.
        deviceInfoBeans = getIntent().getParcelableArrayListExtra("deviceInfoBeans");
        for (DeviceInfoBean d : deviceInfoBeans
        ) {
            Log.e("SearchActivity", "d=" + d.getVer() + "--" + d.getProductKey() + "--" + d.getDeviceName() + "--" + d.getCid());
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive.
        // Both registrations are undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, deviceRefreshFilter);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(SearchActivity.this, mEditSearchInput);
                mViewHolder1.requestFocus();
                finish();
            }
        });

        mRecyclerSearch.setLayoutManager(new LinearLayoutManager(this));

        // Gaining focus shows the fuzzy search panel. Losing focus hides the keyboard and moves
        // focus to mViewHolder, and the panel stays visible.
        mEditSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e("onTextChanged", "hasFocus=" + b);
                if (b) {
                    //输入状态
                    mLayoutFuzzySearch.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard(SearchActivity.this, mEditSearchInput);
                    mViewHolder.requestFocus();
                }
            }
        });

        mEditSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据用户输入值进行模糊搜索
                Log.e("onTextChanged", "s=" + s);
                // The fuzzy adapter is created by updataDevices at the end of initView, so text
                // typed before then filters nothing.
                if (mFuzzySearchAdapter != null) {
                    // Android's Filter runs the filtering off the main thread and publishes the
                    // results afterwards, so the scroll to the top is requested before the new
                    // results show.
                    mFuzzySearchAdapter.getFilter().filter(s);
                    mFuzzySearchAdapter.scrollToTop();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Builds both adapters from the intent list, queries each device and starts the permission
        // chain.
        updataDevices(deviceInfoBeans);
    }

    @Override
    protected void initBaseData() {
        // updataDevices also sends what 0, so the chain is started from both places.
        handler.sendEmptyMessage(0);
    }

    /**
     * Pairs each device with a section letter and its pinyin list. The letter is the upper-cased
     * first character of the first pinyin entry when it is A to Z, and "#" otherwise. For example,
     * "dev…" gives "D", "3…" gives "#", and a null or empty pinyin list also gives "#".
     */
    private List<ItemEntity> fillData(List<DeviceInfoBean> deviceInfoBeans) {
        List<ItemEntity> sortList = new ArrayList<>();
        for (DeviceInfoBean item : deviceInfoBeans) {
            List<String> pinyinList = PinyinUtil.getPinYinList(getKeywords(item));
            String letters;
            if (pinyinList == null || pinyinList.isEmpty()) {
                letters = "#";
            } else {
                // An empty first pinyin entry would make substring(0, 1) throw
                // StringIndexOutOfBoundsException.
                letters = pinyinList.get(0).substring(0, 1).toUpperCase();
                if (letters.matches("[A-Z]")) {
                    letters = letters.toUpperCase();
                } else {
                    letters = "#";
                }
            }
            sortList.add(new ItemEntity(item, letters, pinyinList));
        }

        return sortList;
    }

    /**
     * Builds the text the fuzzy search matches against. Example: deviceName "A1", nickName "Hall",
     * status 1, Kaiguan 1 and fault_state 0 give "A1Hall在线开". A null nickName is added as the text
     * "null", because that is how Java string concatenation treats null.
     */
    public static String getKeywords(DeviceInfoBean item) {
        String isOnline;
        String isKaiguan;
        String isGZ = "";
        Log.e("搜索的关键字", " item.getStatus()=" + item.getStatus() + " --item.getKaiguan()=" + item.getKaiguan() + "--item.isSelect()=" + item.isSelect() + "---item.getFault_state()=" + item.getFault_state());

        // Only status 3 counts as offline; every other value is labelled 在线.
        if (item.getStatus() != 3) {
            isOnline = "在线";
        } else {
            isOnline = "离线";
        }
        if (item.getKaiguan() == 0) {
            isKaiguan = "关";
        } else {
            isKaiguan = "开";
        }
        // Any non-zero fault state adds 故障. Zero adds nothing, so a healthy device has no fault
        // word.
        if (item.getFault_state() == 0) {
            isGZ = "";
        } else {
            isGZ = "故障";
        }

        String keywords = item.getDeviceName() + item.getNickName() + isOnline + isGZ + isKaiguan;
        Log.e("搜索的关键字", " keyString=" + keywords);
        return keywords;
    }

    /**
     * Hides the soft keyboard using the given view's window token. The view must still be
     * attached, or the token is null and nothing is hidden.
     */
    private void hideKeyboard(Context context, View focusView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Builds entries from a new list over the same bean objects, then sorts them with
     * LettersComparator. The sorted order belongs only to the fuzzy list; deviceInfoBeans keeps
     * its own order.
     */
    private void initRecycleFuzzy(List<DeviceInfoBean> deviceInfos) {
        List<DeviceInfoBean> listDate1 = new ArrayList<>();
        listDate1.addAll(deviceInfos);
        List<ItemEntity> dateList = fillData(listDate1);
        Collections.sort(dateList, new LettersComparator());
        if (mFuzzySearchAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(this);
            mRecyclerSearch.setLayoutManager(mLayoutManager);
            mFuzzySearchAdapter = new DevicesFuzzySearchAdapter(this, dateList);
            mRecyclerSearch.setAdapter(mFuzzySearchAdapter);
            // Code 0 from an adapter means the command was refused because the device is locally
            // locked, and a toast says so. Other codes are ignored.
            mFuzzySearchAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            // This fault-info callback always returns true, whatever text it is given.
            mFuzzySearchAdapter.setBack(new DevicesFuzzySearchAdapter.B() {
                @Override
                public boolean back(String faultInfo) {
                    return true;
                }
            });
            // The scroll request passes a new RecyclerView.State each time and uses this layout
            // manager with rvDevices as the target view.
            mFuzzySearchAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int position) {
                    mLayoutManager.smoothScrollToPosition(rvDevices, new RecyclerView.State(), position);
                }
            });
            // Opening with null or empty text shows the default "正在执行命令" message. Otherwise the
            // adapter's text is shown. Closing dismisses the shared progress dialog.
            mFuzzySearchAdapter.setLoadingBack(new DevicesFuzzySearchAdapter.loadingBack() {
                @Override
                public void back(boolean isOpen, String stringInfo) {
                    if (isOpen) {
                        if (stringInfo == null || stringInfo.equals("")) {
                            showProgressDialog("正在执行命令");
                        } else {
                            showProgressDialog(stringInfo);
                        }
                    } else {
                        dissmissProgressDialog();
                    }
                }
            });
            mRecyclerSearch.setAdapter(mFuzzySearchAdapter);
            ((SimpleItemAnimator) mRecyclerSearch.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            // On later calls the existing adapter, its callbacks and its layout manager are kept,
            // and only the sorted entries are replaced.
            mFuzzySearchAdapter.update(dateList);
        }
    }

    /**
     * Sets up the unsorted main list, attaching the same callbacks as the fuzzy list. The first
     * call builds the adapter from a copied list; later calls pass deviceInfos to update
     * unchanged.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfos) {
        List<DeviceInfoBean> listDate = new ArrayList<>();
        listDate.addAll(deviceInfos);
        if (devicesAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(this);
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new DevicesAdapter(this, listDate);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            devicesAdapter.setBack(new DevicesAdapter.B() {
                @Override
                public boolean back(String faultInfo) {
                    return true;
                }
            });
            devicesAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int position) {
                    mLayoutManager.smoothScrollToPosition(rvDevices, new RecyclerView.State(), position);
                }
            });
            devicesAdapter.setLoadingBack(new DevicesAdapter.loadingBack() {
                @Override
                public void back(boolean isOpen, String stringInfo) {
                    if (isOpen) {
                        if (stringInfo == null || stringInfo.equals("")) {
                            showProgressDialog("正在执行命令");
                        } else {
                            showProgressDialog(stringInfo);
                        }
                    } else {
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
     * Called at the end of initView, and through the view interface. The new list replaces the
     * shared one first, so that query, the receivers and getPQuery all use the indexes of the new
     * list.
     */
    @Override
    public void updataDevices(List<DeviceInfoBean> deviceInfoBeans) {
        this.deviceInfoBeans = deviceInfoBeans;
        initRecycle(deviceInfoBeans);
        initRecycleFuzzy(this.deviceInfoBeans);
        // Runs the fuzzy filter with an empty query after each rebuild. This call needs
        // mFuzzySearchAdapter, which initRecycleFuzzy has just made sure exists.
        mFuzzySearchAdapter.getFilter().filter("");
        if (this.deviceInfoBeans != null && this.deviceInfoBeans.size() > 0) {
            for (int i = 0; i < this.deviceInfoBeans.size(); i++) {
                // Each query replies through a callback, so the property values reach the rows
                // later. Every reply keeps the index it was given here.
                query(this.deviceInfoBeans.get(i), i);
                Log.e("设备列表", i + "-------" + deviceInfoBeans.get(i).getDeviceName());
            }
        }
        // This starts a permission chain from index 0 on every list update.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void updataStatue(DeviceStatueBean deviceStatueBean) {
        if (deviceInfoBeans != null && deviceStatueBean != null) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                if (deviceInfoBeans.get(i).getDeviceName().equals(deviceStatueBean.getDeviceName())) {
                    deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                }
            }
            initRecycle(deviceInfoBeans);
            initRecycleFuzzy(deviceInfoBeans);
        }
    }


    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性", "1deviceInfoBean=" + deviceInfoBean.toString() + "---p=" + p);
        if (devicesAdapter != null && mFuzzySearchAdapter != null) {
            Log.e("获取物的属性", "2deviceInfoBean=" + deviceInfoBean.toString() + "---p=" + p);
            devicesAdapter.updataFault(deviceInfoBean, p);
            mFuzzySearchAdapter.updataFault(deviceInfoBean, p);
        }
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性-开关状态", "1updateKaiguan=" + deviceInfoBean.toString() + "---p=" + p);
        if (devicesAdapter != null && mFuzzySearchAdapter != null) {
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString() + "---p=" + p);
            devicesAdapter.updataSwitch(deviceInfoBean, p);
            mFuzzySearchAdapter.updataSwitch(deviceInfoBean, p);
        }
    }

    @Override
    public void updateSignal(DeviceInfoBean deviceInfoBean, int p) {
        if (devicesAdapter != null && mFuzzySearchAdapter != null) {
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString() + "---p=" + p);
            devicesAdapter.updataSignal(deviceInfoBean, p);
            mFuzzySearchAdapter.updataSignal(deviceInfoBean, p);
        }
    }


    public static final String DEVICE_REFRESH = "device_refresh";
    /**
     * Becomes "QR_ADD_device_refresh", so the two actions never match each other.
     */
    public static final String QR_ADD_DEVICE_REFRESH = "QR_ADD_" + DEVICE_REFRESH;
    /**
     * Handles list-refresh broadcasts. The plain refresh closes this page while a user is logged
     * in, and when logged out it only writes a log line.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.e("分享码返回绑定", "11111generateShareQrCode=");
            if (DEVICE_REFRESH.equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginBusiness.isLogin()) {
                            Log.e("账号是否在线", "1");
                            finish();
                        } else {
                            Log.e("账号是否在线", "2");
                        }
                    }
                });
            } else if (QR_ADD_DEVICE_REFRESH.equals(intent.getAction())) {
                Log.e("分享码返回绑定", "11111generateShareQrCode=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The intent must carry a "code" extra. If it is missing, equals is called
                        // on null inside the posted Runnable.
                        if (intent.getStringExtra("code").equals("/uc/generateShareQrCode")) {
                            intent.getStringExtra("generateShareQrCode");
                        }
                    }
                });
            }
        }
    };
    /**
     * Created the first time a device that is not owned reaches getPQuery, then reused by later
     * steps.
     */
    private SMSPushUtile mSMSPushUtile;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
    }

    /**
     * Goes through deviceInfoBeans one device at a time, and moves to index + 1 only after the
     * current device is done. Example with three devices where only index 0 is owned: 0 sets Ppp
     * to 1 and recurses at once, 1 waits for the pquery callback before recursing, and 2 is the
     * last index, so the chain stops there.
     */
    public void getPQuery(final int index) {
        try {
            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                // An index past the end, such as a leftover chain running after the list shrank,
                // ends the chain.
                if (deviceInfoBeans.size() <= index) {
                    return;
                }
                // Owned devices get Ppp 1 with no remote call. Only the main adapter is refreshed,
                // through updataPermission.
                if (deviceInfoBeans.get(index).getOwned() == 1) {
                    deviceInfoBeans.get(index).setPpp(1);
                    devicesAdapter.updataPermission(deviceInfoBeans.get(index), index);
                    if (deviceInfoBeans.size() - 1 <= index) {
                        return;
                    }
                    getPQuery(index + 1);
                } else {
                    if (mSMSPushUtile == null) {
                        mSMSPushUtile = new SMSPushUtile();
                    }
                    String userPhone = null;
                    try {
                        // Reads the saved phone number, falling back to the logged-in user's
                        // phone. If the fallback throws, for example because there is no user
                        // info, userPhone stays null and is passed on as null.
                        userPhone = PreferencesUtils.getString(this, "userPhone", LoginBusiness.getUserInfo().userPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback's code is used as the list index, so pquery must return the
                    // index it was given. The next step uses the captured index, not code.
                    mSMSPushUtile.pquery(this, deviceInfoBeans.get(index).getDeviceName(), deviceInfoBeans.get(index), index, userPhone, null, new CallBack1<DeviceInfoBean>() {
                        @Override
                        public void listener(DeviceInfoBean tempBean, int code) {
                            Log.e("更新权限", "i=" + index + "----code=" + code);
                            // Copies only Ppp from the returned bean into the shared entry, then
                            // redraws that row in both lists.
                            deviceInfoBeans.get(code).setPpp(tempBean.getPpp());
                            devicesAdapter.updataSignal(deviceInfoBeans.get(code), code);
                            mFuzzySearchAdapter.updataSignal(deviceInfoBeans.get(code), code);
                            if (deviceInfoBeans.size() - 1 <= index) {
                                return;
                            }
                            getPQuery(index + 1);
                        }
                    });

                }
            }
        } catch (Exception e) {
            // Any exception in a synchronous step, such as devicesAdapter still being null, ends
            // the chain with no retry.
            e.printStackTrace();

            Log.e("", "e=" + e.toString());
        }
    }

    /**
     * Fetches every property of one device by iotId and fills its bean according to
     * DeviceTypePara.getParaType for the product key. Types 0, 1 and 5 read the running-state and
     * reclosing keys plus "si" and "ei". Type 3 reads "state", "bs", "rbtn" and "rerror". Any
     * other type reads only the two product keys.
     */
    public void query(final DeviceInfoBean deviceInfoBean, final int p) {
        QueryUitls.getProperties(deviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(JSONObject jsonObject, final int i) {
                Log.e("获取物的属性所有属性查询", "1query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + p + "----back=" + jsonObject.toString());
                try {
                    Log.e("获取物的属性所有属性查询", "2query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + p);
                    // Each property is an object with its own "value" field, and the code reads it
                    // from there.
                    if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 0 || DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 5) {
                        JSONObject jsonObject1;
                        jsonObject1 = jsonObject.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(jsonObject1.getInt("value"));
                        jsonObject1 = jsonObject.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                        JSONObject jsonObjecRbtn = jsonObject.getJSONObject("si");
                        JSONObject jsonObjecRbtn1 = jsonObjecRbtn.getJSONObject("value");
                        deviceInfoBean.setSignal(jsonObjecRbtn1.getInt("bs"));
                        deviceInfoBean.setDevicType(jsonObjecRbtn1.getInt("type"));
                        deviceInfoBean.setVer(jsonObjecRbtn1.getString("Ver"));
                        deviceInfoBean.setAnpei(jsonObjecRbtn1.getInt("size"));
                        deviceInfoBean.setCid(jsonObjecRbtn1.getString("CID"));
                        jsonObject1 = jsonObject.getJSONObject("ei");
                        deviceInfoBean.setEi(jsonObject1.getInt("value"));
                    } else if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 3) {
                        JSONObject jsonObject1;
                        jsonObject1 = jsonObject.getJSONObject("state");
                        deviceInfoBean.setFault_state(jsonObject1.getInt("value"));
                        jsonObject1 = jsonObject.getJSONObject("bs");
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                        JSONObject jsonObjecRbtn = jsonObject.getJSONObject("rbtn");
                        JSONObject jsonObjecRbtn1 = jsonObjecRbtn.getJSONObject("value");
                        deviceInfoBean.setSignal(jsonObjecRbtn1.getInt("single"));
                        deviceInfoBean.setDevicType(jsonObjecRbtn1.getInt("type"));
                        deviceInfoBean.setVer(jsonObjecRbtn1.getString("Version"));
                        deviceInfoBean.setAnpei(jsonObjecRbtn1.getInt("size"));
                        deviceInfoBean.setCid(jsonObjecRbtn1.getString("CID"));
                        jsonObject1 = jsonObject.getJSONObject("rerror");
                        deviceInfoBean.setEi(jsonObject1.getInt("value"));
                    } else {
                        JSONObject jsonObject1;
                        jsonObject1 = jsonObject.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(jsonObject1.getInt("value"));
                        jsonObject1 = jsonObject.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                    }
                    // Redraws the row on the main thread through mHandler, whatever thread the
                    // callback runs on. The position p is the one given when the query started.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSignal(deviceInfoBean, p);
                            updataFaultStatue(deviceInfoBean, p);
                            updateKaiguan(deviceInfoBean, p);
                        }
                    });
                } catch (JSONException e) {
                    // A missing key stops parsing at that key. Fields already set stay on the
                    // bean, but nothing is posted, so the rows are not redrawn until another
                    // update reaches them.
                    e.printStackTrace();
                    Log.e("获取物的属性所有属性查询", "query2deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + p + "------" + e.toString());
                }
            }
        });
    }
}
