/*
 * Builds a settings screen for one parameter group of a device. initView reads the device, the
 * parameter group and the errp value from the intent extras and registers a local broadcast
 * receiver. It then posts initBaoHu to the main handler, which picks a row builder by the group's
 * name and binds the rows to a ParaSettingSXAdapter. Row edits come back through the adapter's
 * setPara callback and are written to the device with QueryUitls.setProperties. For the
 * total-energy group it also shows a metering panel: its start and end times are loaded and saved
 * through SMSPushUtile, and the energy reading for that window is queried. Network callbacks and
 * broadcast handling are posted onto mHandler before they touch views or fields.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.ParaSettingSXAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the settings rows for one parameter group of a device and writes changes with
 * QueryUitls.setProperties. It also tracks status and property pushes received as local broadcasts.
 */
public class ParaSettingsSX1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound in findById. Only drawableLeft gets its listener there; the time and
     * query views get theirs in setDeviceInfoBean.
     */
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    LinearLayout ll_paras, ll_danchijiliang;
    RecyclerView rvPara;
    TextView time_start;
    TextView time_end;
    TextView tv_dianliang;
    TextView tv_query_dianliang;
    /**
     * Created lazily by whichever of getDanchiTime, getDanchiDianliang or the picker callback runs
     * first, then reused for every later SMSPushUtile call.
     */
    private SMSPushUtile smsPushUtile;
    private Context mContext;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main looper; every network and broadcast callback goes through it before touching views.
     */
    private Handler mHandler=new Handler();
    /**
     * timeStart and timeEnd hold the committed metering window as numeric strings that YearHour
     * later reads with Integer.parseInt.
     */
    private String timeStart = "";//开始时间
    private String timeEnd = "";//结束时间
    /**
     * Candidate window picked in YearHour; copied into timeStart and timeEnd only after
     * SMSPushUtile.setTime reports code 0.
     */
    private String timeStarts = "";//用于设置
    private String timeEnds = "";//用于设置
    /**
     * Last energy reading shown in tv_dianliang; set to "0.00" whenever a query fails or no window
     * could be loaded.
     */
    private String danchiDianliang = "";
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Parameter group from the intent; its getName() decides which initCreat* builder fills the
     * list in initBaoHu.
     */
    private DetailsParaSXBean mDetailsParaBean;
    private int index = 0;
    /**
     * Passed into every row bean and the adapter. Later errp pushes update this field and the adapter.
     */
    private long errpEnabled = 0L;
    /**
     * Rows handed to the adapter. Each initCreat* method clears and refills this list, so only the
     * rows of the last builder that ran are shown.
     */
    private List<ParaSXOnebean> mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
    private ParaSettingSXAdapter mSxAdapter;
    TextView tv_toolbar;
    private IntentFilter intentFilter;
    //失压,过压
    private static final String[] voltagePushNames = new String[]{"失压保护跳闸", "过压保护跳闸"};
    //过流
    private static final String[] currentPushNames = new String[]{"过流保护跳闸"};
    //过温
    private static final String[] temperaturePushNames = new String[]{"过温保护跳闸"};
    //超容
    private static final String[] energyPushNames = new String[]{"合相有功能量用完"};
    /**
     * Optional listener for the metering status text; sendMessage does nothing while it is unset.
     */
    private SingleMe singleMe;

    @Override
    public void findById() {
        tv_toolbar=findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        ll_paras = findViewById(R.id.ll_paras);
        ll_danchijiliang = findViewById(R.id.ll_danchijiliang);
        rvPara = findViewById(R.id.rv_para);
        time_start = findViewById(R.id.time_start);
        time_end = findViewById(R.id.time_end);
        tv_dianliang = findViewById(R.id.tv_dianliang);
        tv_query_dianliang = findViewById(R.id.tv_query_dianliang);


        drawableLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_para_settings_sx1;
    }

    /**
     * Picks the label used in the title: the nickname when it is non-null and non-empty, otherwise
     * the device name, and "" when the bean itself is null.
     */
    public String getDeviceName(DeviceInfoBean mDeviceInfo) {
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getNickName() != null && !mDeviceInfo.getNickName().equals("")) {
                return mDeviceInfo.getNickName();
            } else {
                return mDeviceInfo.getDeviceName();
            }
        }
        return "";
    }

    @Override
    protected void initView() {
        mContext = this;
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        index = getIntent().getExtras().getInt("index");
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        //实例化过滤器并设置要过滤的广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        //注册本地广播监听器
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        if (mDetailsParaBean.getName() != null && !mDetailsParaBean.getName().equals("")) {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + mDetailsParaBean.getName());
        } else {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + "参数设置");
        }
        showProgressDialog("加载中");
        // Posting delays the row build until after initView returns, so the progress dialog is
        // already showing while initBaoHu runs and is dismissed right after it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initBaoHu(mDetailsParaBean);
                dissmissProgressDialog();
            }
        });

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets the status bar to colorPrimary with light text, not full screen, and pads
        // tv_toolbar so the layout does not sit under the status bar.
        mImmersionBar
                .titleBar(tv_toolbar)    //解决状态栏和布局重叠问题
                .statusBarColor(R.color.colorPrimary)     //状态栏颜色，不写默认透明色
                .navigationBarAlpha(1.0f)
                .fullScreen(false)      //有导航栏的情况下，为true是全屏；false是不全屏，默认false
                .statusBarDarkFont(false, 0.2f)   //状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same receiver instance that initView registered, so no more broadcasts
        // reach this activity after it is destroyed.
        super.onDestroy();
        if (myReceiver != null) {
            //注销本地接收器
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
    }

    /**
     * Shows the metering panel and puts in a placeholder window (now to now plus 7200, from
     * TimeUtil.getCurrentTimeMillis) with "0.00" energy. setDeviceInfoBean then asks the server
     * for the saved window, and its callback overwrites these values.
     */
    public void initDanChi(DeviceInfoBean mDeviceInfo) {
        ll_danchijiliang.setVisibility(View.VISIBLE);
        if (mDeviceInfo != null) {
            timeStart = TimeUtil.getCurrentTimeMillis() + "";
            timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60l) + "";
            danchiDianliang = "0.00";
        }
        setDeviceInfoBean(mDeviceInfo);
    }

    /**
     * Chooses the rows and push names by the group's name. The 漏电流 and 合相视在功率 groups pass a null
     * pushName. For a name that matches no case, no builder runs and the adapter is bound to
     * whatever the list already holds. For 合相有功总电量, initDanChi runs before initCreatE so the
     * metering panel is visible and loading while the rows are built.
     */
    public void initBaoHu(DetailsParaSXBean mDetailsPara) {
        if (mDetailsPara != null) {
            String[] pushName = null;
            // Hidden by default; only the total-energy branch makes it visible again, through
            // initDanChi.
            ll_danchijiliang.setVisibility(View.GONE);
            switch (mDetailsPara.getName()) {
                case "合相电压":
                    pushName = voltagePushNames;
                    initCreatV(mDetailsPara);
                    break;
                case "合相电流":
                    pushName = currentPushNames;
                    initCreatI(mDetailsPara);
                    break;
                case "漏电流":
                    initCreatLe(mDetailsPara);
                    break;
                case "合相有功总电量":
                    pushName = energyPushNames;
                    initDanChi(mDeviceInfoBean);
                    initCreatE(mDetailsPara);
                    break;
                case "温度":
                    pushName = temperaturePushNames;
                    initCreatT(mDetailsPara);
                    break;
                case "合相视在功率":
                    initCreatP(mDetailsPara);
                    break;
            }
            initRvPara(pushName);
        }

    }

    /**
     * Creates a new adapter over the current rows, errpEnabled and pushName. The adapter's
     * callback sends paraType 0 to setPara, which writes one named value. Any other paraType goes
     * to setSwitchPara, which writes errp.
     */
    private void initRvPara(String[] pushName) {
        if (mParaSXOnebeans != null) {
            rvPara.setLayoutManager(new LinearLayoutManager(this));
            mSxAdapter = new ParaSettingSXAdapter(this, mDeviceInfoBean, mParaSXOnebeans, errpEnabled, pushName);
            mSxAdapter.setParaBack(new ParaSettingSXAdapter.setPara() {
                @Override
                public void para(ParaSXOnebean mParaSXOnebean, int paraType) {
                    if (paraType == 0) {
                        setPara(mParaSXOnebean);
                    } else {
                        setSwitchPara(mParaSXOnebean);
                    }
                }
            });
            rvPara.setAdapter(mSxAdapter);


        }
    }

    /**
     * Writes only the errp property, using the value the row bean holds after the toggle. The
     * dialog text and the result toast both take "开启" or "关闭" from getErrpSwitch(). The errp
     * branch of the properties push also dismisses the dialog and shows "成功" when the device
     * reports the change.
     */
    public void setSwitchPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put("errp", mParaSXOnebean.getErrpEnabled());
        showProgressDialog(mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭");
        // The callback may come off the main thread, so the dialog and toast are handled in a
        // runnable posted to mHandler.
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgressDialog();
                        if (code != 0) {
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "失败");
                        } else {
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "成功");
                        }
                    }
                });

            }
        });

    }

    /**
     * Writes a single property keyed by the row's valueName with the row's value, for example
     * {valueName: 250}. The result is shown on the main thread as a success or failure toast.
     */
    private void setPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put(mParaSXOnebean.getValueName(), mParaSXOnebean.getValue());
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes any progress dialog that is open, then reports the outcome by the
                        // callback code, where 0 means success.
                        dissmissProgressDialog();
                        if (code != 0) {
                            showToast("参数设置失败");
                        } else {
                            showToast("参数设置成功");
                        }
                    }
                });

            }
        });

    }

    /**
     * Builds one row for apparent power. The product key a1rBVDckshL gets position 13 and type 1,
     * with no max set. Any other key gets position 7 and type 0, with max set to getK1Anpei(anpei)
     * * 3 * 220; for example, a value of 63 from getK1Anpei gives a max of 41580.
     */
    public void initCreatP(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(13);
        } else {
            mParaSXOnebean.setPosition(7);
            mParaSXOnebean.setMax("" + DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 3 * 220);
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("W");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * Builds two temperature rows. The upper limit has range 0 to 100 ℃. The lower limit has range
     * -40 to 0 ℃. The positions are 12 and 18 for the key a1rBVDckshL, and 6 and 12 for any other
     * key.
     */
    public void initCreatT(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(12);
        } else {
            mParaSXOnebean.setPosition(6);
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("℃");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("100");
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean1.setPosition(18);
        } else {
            mParaSXOnebean1.setPosition(12);
        }

        mParaSXOnebean1.setName(mDetailsPara.getMinName());
        mParaSXOnebean1.setValueName(mDetailsPara.getMinValueName());
        mParaSXOnebean1.setUnit("℃");
        mParaSXOnebean1.setValue((int) mDetailsPara.getMinValue());
        mParaSXOnebean1.setMax("0");
        mParaSXOnebean1.setMin("-40");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean1);
    }

    /**
     * Builds three rows. The first has type 3 and sets nothing else. The second is the energy
     * limit, with range 1 to 99999 kW·h, position 11 or 5 by product key, and type 1 or 0. The
     * third is the tec row, with range 1 to 60, type 1, and unit and value taken from the bean.
     */
    public void initCreatE(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        //电量统计
        ParaSXOnebean mParaSXOnebean0 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean0.setType(3);
        mParaSXOnebeans.add(mParaSXOnebean0);
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(11);
        } else {
            mParaSXOnebean.setPosition(5);
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("kW·h");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("99999");
        mParaSXOnebean.setMin("1");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        // Name and value name come from getTecValueName and getTecName in that order; setPara
        // later sends getValueName() as the property key.
        mParaSXOnebean1.setName(mDetailsPara.getTecValueName());
        mParaSXOnebean1.setValueName(mDetailsPara.getTecName());
        mParaSXOnebean1.setUnit(mDetailsPara.getUnitTec());
        mParaSXOnebean1.setValue(mDetailsPara.getTec());
        mParaSXOnebean1.setMax("60");
        mParaSXOnebean1.setMin("1");
        mParaSXOnebean1.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean1);

    }

    /**
     * Builds a single leakage-current row with range 0 to 300 mA and type 1 for every product key.
     * No position is set.
     */
    public void initCreatLe(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("mA");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("300");
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * Builds the current-limit row. For the key a1rBVDckshL it has position 15, max 100 and type
     * 1. For other keys it has position 1, max getK1Anpei(anpei) and type 0. Only other keys get a
     * second row: type 2, named 电流不平衡保护, at position 9.
     */
    public void initCreatI(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(15);
            mParaSXOnebean.setMax("100");
        } else {
            mParaSXOnebean.setPosition(1);
            mParaSXOnebean.setMax(DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) + "");
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("A");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        if (!mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
            mParaSXOnebean1.setPosition(9);
            mParaSXOnebean1.setName("电流不平衡保护");
            mParaSXOnebean1.setType(2);
            mParaSXOnebeans.add(mParaSXOnebean1);
        }
    }

    /**
     * Builds three voltage rows. The over-voltage row has range 445 to 475 V at position 6 or 2 by
     * product key. The under-voltage row has range 285 to 315 V at position 0 for either key. The
     * hvpt row has range 20 to 100, type 1, and its unit and value come from the bean.
     */
    public void initCreatV(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<ParaSXOnebean>();
        } else {
            mParaSXOnebeans.clear();
        }
        //过压
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(6);
        } else {
            mParaSXOnebean.setPosition(2);
        }

        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("V");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("475");
        mParaSXOnebean.setMin("445");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        //失压
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean1.setPosition(0);
        } else {
            mParaSXOnebean1.setPosition(0);
        }

        mParaSXOnebean1.setName(mDetailsPara.getMinName());
        mParaSXOnebean1.setValueName(mDetailsPara.getMinValueName());
        mParaSXOnebean1.setUnit("V");
        mParaSXOnebean1.setValue((int) mDetailsPara.getMinValue());
        mParaSXOnebean1.setMax("315");
        mParaSXOnebean1.setMin("285");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean1);

        // Name and value name come from getHvptValueName and getHvptName in that order; setPara
        // sends getValueName() as the property key.
        ParaSXOnebean mParaSXOnebean2 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean2.setName(mDetailsPara.getHvptValueName());
        mParaSXOnebean2.setValueName(mDetailsPara.getHvptName());
        mParaSXOnebean2.setUnit(mDetailsPara.getUnitHvpt());
        mParaSXOnebean2.setValue(mDetailsPara.getHvpt());
        mParaSXOnebean2.setMax("100");
        mParaSXOnebean2.setMin("20");
        mParaSXOnebean2.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean2);
    }

    //接受返回
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String value = intent.getExtras().getString("value");
            Log.e("ParaSettingsSXActivity", "value=" + value);
            switch (intent.getAction()) {
                // Applies a status push only when it parses to a bean whose iotId matches the
                // shown device. The value becomes that device's fault state, truncated to int.
                case "/thing/status":
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                                if (deviceStatueBean != null && mDeviceInfoBean != null) {
                                    if (deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        mDeviceInfoBean.setFault_state((int) deviceStatueBean.getValue());
                                    }
                                }
                            } catch (Exception ei) {
                                ei.printStackTrace();
                            }
                        }
                    });

                    break;
                // Walks the parsed property list in order. The first entry whose iotId differs
                // from the shown device ends the runnable through return, so any entries after it
                // are not handled either.
                case "/thing/properties":
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //设备属性变化
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);
                                for (int i = 0; i < devicePropertiesBeans.size(); i++) {
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(i);
                                    if (!devicePropertiesBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        return;
                                    }
                                    Log.e("单个属性改变时解析ei", devicePropertiesBean.getName() + "---" + devicePropertiesBean.getValue());
                                    switch (devicePropertiesBean.getName()) {
                                        // Stores the pushed errp value and pushes it into the
                                        // adapter so the switch rows redraw. The value must arrive
                                        // as a Long for the cast. It also closes the dialog opened
                                        // by setSwitchPara.
                                        case "errp":
                                            Log.e("使能信息调试", "errp=" + errpEnabled);
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                errpEnabled = (Long) devicePropertiesBean.getValue();
                                                mSxAdapter.update(errpEnabled);
                                                showToast("成功");
                                                dissmissProgressDialog();
                                            }
                                            break;
                                        case "vpt":
                                            if (devicePropertiesBeans != null) {
                                                int vpt = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "hvp":
                                            if (devicePropertiesBeans != null) {
                                                int hvp = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "lvp":
                                            if (devicePropertiesBeans != null) {
                                                int lvp = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "lvpt":
                                            if (devicePropertiesBeans != null) {
                                                int lvpt = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "rerror":
                                            if (devicePropertiesBeans != null) {
                                                int rerror = devicePropertiesBeans.size();
                                            }
                                            break;
                                        // Copies the pushed state into the device bean's fault
                                        // state, converting the Long to int.
                                        case "state":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                mDeviceInfoBean.setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                Log.e("故障提示", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                            }
                                            break;
                                        case "tec":
                                            break;
                                        case "elp":
                                            if (devicePropertiesBeans != null) {
                                                int exl = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "wrrp":
                                            break;
                                        case "lc":
                                            if (devicePropertiesBeans != null) {
                                                int lc = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "htp":
                                            if (devicePropertiesBeans != null) {
                                                int htp = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "ltp":
                                            if (devicePropertiesBeans != null) {
                                                int ltp = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "thpower":
                                            if (devicePropertiesBeans != null) {
                                                int thpower = devicePropertiesBeans.size();
                                            }
                                            break;
                                        case "lw":
                                            if (devicePropertiesBeans != null) {
                                                int lw = devicePropertiesBeans.size();
                                            }
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("数据解析错误", "e=" + e.getMessage());

                            }
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Stores the device and returns early for null, so in that case no server lookup happens and
     * no listeners are attached. The phone number comes from the login session and falls back to
     * the value saved in preferences if that lookup throws.
     */
    public void setDeviceInfoBean(DeviceInfoBean data) {
        mDeviceInfoBean = data;
        if (mDeviceInfoBean == null) {
            return;

        }
        String userPhone;
        try {
            userPhone = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userPhone = PreferencesUtils.getString(mContext, "userPhone");

        }
        getDanchiTime(userPhone, mDeviceInfoBean.getDeviceName());

        // These listeners read timeStart and timeEnd when clicked, not when attached, so they
        // always use the latest committed window.
        time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearHour(mContext, timeStart, timeEnd, 0);
            }
        });
        time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearHour(mContext, timeStart, timeEnd, 1);
            }
        });
        tv_query_dianliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the status text to "查询" before the energy query runs for the current
                // window.
                sendMessage("查询");
                getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
            }
        });
    }
    /**
     * Clears the status text and shows the formatted start time, or "未设置" when it is null.
     */
    private void setStartTime(String startTime) {
        sendMessage("");
        if (startTime != null) {
            time_start.setText(startTime);
        } else {
            time_start.setText("未设置");
        }

    }

    /**
     * Same as setStartTime but for the end time.
     */
    private void setEndTime(String endTime) {
        sendMessage("");
        if (endTime != null) {
            time_end.setText(endTime);
        } else {
            time_end.setText("未设置");
        }
    }

    /**
     * Clears the status text and shows the energy value, or "0.00" when it is null.
     */
    private void setTotalElectricity(String electricy) {
        sendMessage("");
        if (electricy != null) {
            tv_dianliang.setText(electricy);
        } else {
            tv_dianliang.setText("0.00");
        }
    }
    public void setSingleMe(SingleMe single) {
        this.singleMe = single;
    }
    /**
     * Forwards the status text to the listener set with setSingleMe; does nothing while none is
     * set.
     */
    public void sendMessage(String massage) {
        if (singleMe != null) {
            singleMe.back(massage);
        }
    }


    /**
     * Receives short status strings such as "查询" and "重新计量", and "" to clear.
     */
    public interface SingleMe {

        void back(String message);

    }
    /**
     * Opens a year-month-day-hour picker. type 0 edits the start and any other type edits the end.
     * For the start, the range runs from two years before to ten years after today, on today's
     * month and day. For the end, the range runs from the committed start date to two years after
     * it. The picker opens on the stored start or end time. startTime and endTime must parse with
     * Integer.parseInt.
     */
    private DateTime1Picker YearHour(Context context, String startTime, String endTime, int type) {
        // Current year, month, day and hour are read from TimeUtil.getCurrentTimeMillis by
        // formatting with each pattern and converting the text back to a number.
        long time = TimeUtil.getCurrentTimeMillis();
        int timeyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "yyyy"));
        int timemonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "MM"));
        int timedaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "dd"));
        int nowHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "HH"));
        DateUtils.fillZero(timeyearSelect);

        // The committed start's date fields, used as the lower bound of the end picker.
        int endyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int endmonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int enddaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int startHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));

        int minYear;
        int minMoth;
        int minDay;
        int maxYear;
        int maxMoth;
        int maxDay;
        if (type == 0) {
            minYear = timeyearSelect - 2;
            minMoth = timemonthSelect;
            minDay = timedaySelect;
            maxYear = timeyearSelect + 10;
            maxMoth = timemonthSelect;
            maxDay = timedaySelect;
        } else {
            minYear = endyearSelect;
            minMoth = endmonthSelect;
            minDay = enddaySelect;
            maxYear = endyearSelect+2;
            maxMoth = endmonthSelect;
            maxDay = enddaySelect;
        }
        int yearSelect;
        int monthSelect;
        int daySelect;
        int hoSelect;
        String title;
        if (type == 0) {
            title = "选择开始时间";
            yearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
            monthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
            daySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
            hoSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));
        } else {
            title = "选择结束时间";
            yearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(endTime), "yyyy"));
            monthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(endTime), "MM"));
            daySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(endTime), "dd"));
            hoSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(endTime), "HH"));
        }



        // Hours are limited to 0 through 23; the date range and default selection come from the
        // values worked out above.
        DateTime1Picker picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(minYear, minMoth, minDay);//开始
        picker.setDateRangeEnd(maxYear, maxMoth, maxDay); //结束
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(yearSelect, monthSelect, daySelect, hoSelect);//默认选择
        picker.setTimeRangeEnd(23);
        picker.setTitleText(title);
        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                // Pads single-digit fields so the text matches "yyyy-MM-dd HH:mm:ss", for example
                // month "7" becomes "07" and hour "9" becomes "09".
                month = month.length() != 2 ? "0" + month : month;
                day = day.length() != 2 ? "0" + day : day;
                hour = hour.length() != 2 ? "0" + hour : hour;
                sendMessage("重新计量");
                if (type == 0) {
                    // The start is stamped at :59:59 of the picked hour. If that is not before the
                    // committed end, the end is moved to the same day at the picked hour plus 2.
                    // For example, picking hour 10 gives an end text of "12:59:59" on that day.
                    timeStarts = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");//开始时
                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + (Integer.parseInt(hour) + 2) + ":59:59");
                    } else {
                        timeEnds = timeEnd;
                    }
                } else {
                    // Picking an end keeps the committed start and stamps the end at :59:59 of the
                    // picked hour.
                    timeStarts = timeStart;
                    timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                }
                // Same phone lookup as setDeviceInfoBean: the login session first, then the value
                // saved in preferences if that throws.
                String userPhone;
                try {
                    userPhone = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    userPhone = PreferencesUtils.getString(mContext, "userPhone");

                }
                if (smsPushUtile == null) {
                    smsPushUtile = new SMSPushUtile();
                }
                // Saves the candidate window on the server. On code 0 the window is committed on
                // the main thread and the energy is queried again. On any other code the old
                // window is kept and queried again, so the panel always ends up refreshed.
                smsPushUtile.setTime(mContext, userPhone, mDeviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                    @Override
                    public void listener(String back, int code) {
                        if (code == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart = timeStarts;
                                    timeEnd = timeEnds;
                                    getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });


                        } else {
                            sendMessage("");
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        }
                    }
                });
            }
        });
        picker.show();
        return picker;
    }

    /**
     * Shows a progress dialog and asks SMSPushUtile for the energy used by deviceName between the
     * two times. On code 0 the first array element becomes the reading; otherwise the reading is
     * "0.00". initDanChiJiLiang then closes the dialog and redraws the panel.
     */
    private void getDanchiDianliang(String deviceName, String timeStart, String timeEnd) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        showProgressDialog("查询");
        smsPushUtile.timeQueryEle(mContext, deviceName, timeStart, timeEnd, new CallBack1<String[]>() {
            @Override
            public void listener(final String[] back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            danchiDianliang = back[0];
                        } else {
                            danchiDianliang = "0.00";
                        }
                        initDanChiJiLiang();
                    }
                });


            }
        });
    }

    /**
     * Closes the query dialog, shows both times through TimeUtil.times, and shows the energy,
     * using "0.00" when the stored reading is empty.
     */
    private void initDanChiJiLiang() {
        dissmissProgressDialog();
        if (!timeStart.equals("") && !timeEnd.equals("")) {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        } else {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        }
        if (!danchiDianliang.equals("")) {
            setTotalElectricity(danchiDianliang);
        } else {
            setTotalElectricity("0.00");
        }

    }

    /**
     * Loads the saved window for this user and device. On code 0 back[0] and back[1] become the
     * start and end, and the energy is queried for them. Otherwise a default window from now to
     * now plus 7200 is set with "0.00" energy and the panel is drawn without a query.
     */
    private void getDanchiTime(String userPhone, String deviceName) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.queryTime(mContext, userPhone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(final String[] back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            timeStart = back[0];
                            timeEnd = back[1];
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                            timeStart = TimeUtil.getCurrentTimeMillis() + "";
                            timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60l) + "";
                            danchiDianliang = "0.00";
                            initDanChiJiLiang();
                        }
                    }
                });

            }
        });
    }





}
