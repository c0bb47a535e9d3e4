/*
 * Edits the settings of one measured quantity of a device, chosen by the trimmed name of the
 * DetailsParaBean passed in the Intent: up to four threshold rows with a seek bar and an enable
 * switch, up to four push-notification switches, and, for "用电量", a metering window with its
 * queried amount. initView reads the extras and, two seconds later, initAll starts the window
 * query and sends handler message 1, which loads the push switches; message 2 then runs
 * initSetData to fill the shared per-row arrays before initParaView and initPushPage wire the
 * rows. Switch, seek-bar and push changes post messages 3, 5 and 4, which call
 * ParaSettingAPresenter, and the presenter reports back through show. Enable flags live as '0'/'1'
 * characters in warning_protect_switch, at positions that depend on whether
 * DeviceTypePara.getParaType returns 1 or 5 for the product key. The submit button (message 0)
 * hands the bean, the switch string and the index back as the activity result.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.DeviceDetailsAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.ParaSettingAPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.util.DateUtils;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ParaSettingAViewInter so the presenter can report write results through show, and
 * View.OnClickListener for the back button, the two time labels and the query label registered in
 * findById.
 */
public class ParaSettingsActivity extends BaseActivity implements ParaSettingAViewInter, View.OnClickListener {

    /**
     * Character positions in warning_protect_switch used for the enable flags when the product
     * type is neither 1 nor 5; getSwitchString writes them and initSetData reads them through
     * isSwitchs.
     */
    public static final int YJ_DL = 0;
    public static final int YJ_DW = 1;
    public static final int YJ_CW = 2;
    public static final int YJ_QY = 3;
    public static final int YJ_GY = 4;
    public static final int YJ_GL = 5;
    public static final int YJ_GZ = 6;
    public static final int YJ_DH = 7;

    /**
     * Further positions in the same string for product types other than 1 and 5, e.g. BH_QY = 12
     * is the character toggled by row 0 of "电压".
     */
    public static final int BH_GZ               = 8;
    public static final int BH_GL               = 9;
    public static final int BH_DLYW             = 10;
    public static final int BH_GY               = 11;
    public static final int BH_QY               = 12;
    public static final int BH_CW               = 13;
    public static final int BH_DL               = 14;
    public static final int BH_DH               = 15;
    public static final int BH_GUZHANG          = 16;
    public static final int BH_BD               = 17;

    public static final String THING_PROPERTIES = "/thing/properties";
    public static final String THING_STATUS     = "/thing/status";

    TextView     tvToolbar;
    ImageButton  drawableLeft;
    TextView     title;
    ImageButton  drawableRight;
    Button       btTijiao;
    TextView     tvName1;
    TextView     tvName2;
    TextView     tvName3;
    TextView     tvName4;
    TextView     tvName5;
    TextView     tvName6;
    TextView     tvName7;
    TextView     tvName8;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;
    LinearLayout ll4;
    LinearLayout ll5;
    LinearLayout ll6;
    LinearLayout ll7;
    LinearLayout ll8;
    TextView     tvMin1;
    TextView     tvMin2;
    TextView     tvMin3;
    TextView     tvMin4;
    TextView     tvMax1;
    TextView     tvMax2;
    TextView     tvMax3;
    TextView     tvMax4;
    IndicatorSeekBar sb1;
    IndicatorSeekBar sb2;
    IndicatorSeekBar sb3;
    IndicatorSeekBar sb4;
    SwitchIosButton  switchButton1;
    SwitchIosButton  switchButton2;
    SwitchIosButton  switchButton3;
    SwitchIosButton  switchButton4;
    SwitchIosButton  switchButton5;
    SwitchIosButton  switchButton6;
    SwitchIosButton  switchButton7;
    SwitchIosButton  switchButton8;
    LinearLayout     llSab1;
    LinearLayout     llSab2;
    LinearLayout     llSab3;
    LinearLayout     llSab4;
    TextView         tvNameF2;
    TextView         tvNameF3;
    TextView         tvNameF4;
    TextView         tv_tip;
    LinearLayout     ll_danchijiliang;
    TextView         time_start;
    TextView         time_end;
    TextView         tv_dianliang;

    TextView tv_query_dianliang;

    /**
     * Created in initAll, so handler messages 3, 4 and 5, which call it, depend on initAll having
     * run first.
     */
    ParaSettingAPresenter presenter;
    /**
     * Filled by the QueryUitls.getPushSwitches callback in handler message 1 and then reversed in
     * place; the positions kept in isPushStatue index this reversed list, so they hold only until
     * the next reload replaces it.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and every case below runs there. Message codes: 0 returns the result, 1 reloads push
     * switches, 2 rebuilds the rows, 3 sends enable flags, 4 sends one push switch, 5 sends one
     * threshold.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Submit path, reached from btTijiao; the result carries the bean as changed by
                // refreshData and the seek-bar handler, plus the current switch string, so the
                // caller sees the edited state.
                case 0:

                    dissmissProgressDialog();
                    showToast("设置成功");
                    // The Intent only carries extras for setResult; the class passed here is not
                    // started.
                    Intent intent = new Intent(ParaSettingsActivity.this, DeviceDetailsAFragment.class);
                    intent.putExtra("DetailsParaBean", mDetailsParaBean);
                    intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                    intent.putExtra("warning_protect_switch", warning_protect_switch);
                    intent.putExtra("index", index);
                    // The caller receives result code 1000; the back button in onClick finishes
                    // without setting any result.
                    setResult(1000, intent);
                    finish();
                    break;
                // Reload step, also sent by show after every failed write, so the rows are rebuilt
                // from fresh push data and the current switch string.
                case 1:

                    //查询参数
                    QueryUitls.getPushSwitches(mDeviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                        @Override
                        public void listener(List<PushEventSwitchBean> back, int code) {
                            pushEventSwitchBeans = back;
                            // Reversing before message 2 matters because getPushStatueIndex and
                            // initPushPage look beans up by position in this reversed order.
                            Collections.reverse(pushEventSwitchBeans);
                            // Handing off through message 2 runs initSetData and the view updates
                            // on the handler's thread, whatever thread the callback arrived on.
                            handler.sendEmptyMessage(2);
                        }
                    });
                    break;
                // initSetData must run first: it fills isPageShows, isSwitchNew, max, min, the
                // value arrays and isPushStatue, which initParaView and initPushPage read by row
                // index.
                case 2:
                    initSetData(warning_protect_switch, pushEventSwitchBeans, mDetailsParaBean);
                    // Each case passes the bean values in the order initSetData placed them in
                    // oldCurrValue, so row k, seek bar k and newCurrValue[k] all refer to the same
                    // threshold; a name with no case gets no rows.
                    switch (mDetailsParaBean.getName().trim()) {
                        case "电压":
                            tvName1.setText(paraNames[0]);
                            // For "电压" row 0 takes getMinValue and row 1 getMaxValue, the reverse
                            // of the other cases, whose row 0 takes getMaxValue.
                            initParaView(0, mDetailsParaBean.getMinValueName(), mDetailsParaBean.getMinValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            tvName2.setText(paraNames[1]);
                            initParaView(1, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                            tvName3.setText(paraNames[2]);
                            // The (double) casts box the warning values as Double; initParaView
                            // casts its Object argument with (Double), which would throw
                            // ClassCastException on a boxed Integer.
                            initParaView(2, mDetailsParaBean.getMinValueWarningName(), (double) mDetailsParaBean.getMinValueWarning(), ll3, mDetailsParaBean.getUnit(), switchButton3, sb3, tvMax3, tvMin3);
                            tvName4.setText(paraNames[3]);
                            initParaView(3, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll4, mDetailsParaBean.getUnit(), switchButton4, sb4, tvMax4, tvMin4);
                            initPushPage(0, ll5, tvName5, switchButton5);
                            initPushPage(1, ll6, tvName6, switchButton6);
                            initPushPage(2, ll7, tvName7, switchButton7);
                            initPushPage(3, ll8, tvName8, switchButton8);
                            break;
                        // Uses fixed labels here rather than the paraNames that initSetData set
                        // for this case.
                        case "漏电电流":
                            tvName1.setText("漏电保护值");
                            initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            tvName2.setText("漏电预警值");
                            initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                            initPushPage(0, ll5, tvName5, switchButton5);
                            initPushPage(1, ll6, tvName6, switchButton6);
                            break;
                        // These three names share the two-row layout: row 0 from getMaxValue, row
                        // 1 from getMaxValueWarning, plus two push rows.
                        case "电流":
                        case "有功功率":
                        case "用电量":
                            tvName1.setText(paraNames[0]);
                            initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            tvName2.setText(paraNames[1]);
                            initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                            initPushPage(0, ll5, tvName5, switchButton5);
                            initPushPage(1, ll6, tvName6, switchButton6);
                            break;
                        case "温度":
                            tvName1.setText(paraNames[0]);
                            initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            tvName2.setText(paraNames[1]);
                            initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                            tvName3.setText(paraNames[2]);
                            initParaView(2, mDetailsParaBean.getMinValueWarningName(), (double) mDetailsParaBean.getMinValueWarning(), ll3, mDetailsParaBean.getUnit(), switchButton3, sb3, tvMax3, tvMin3);
                            initPushPage(0, ll5, tvName5, switchButton5);
                            initPushPage(1, ll6, tvName6, switchButton6);
                            initPushPage(2, ll7, tvName7, switchButton7);
                            break;
                        // A single threshold row and no push rows; whether its switch shows
                        // depends on getMaxValueName being "lp", "lw" or "rate" in initParaView.
                        case "电量上报频率":
                            tvName1.setText(paraNames[0]);
                            initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            break;
                    }

                    break;
                // Sends the enable flags after a switch row toggles; the switch listener has
                // already rewritten warning_protect_switch through getSwitchString.
                case 3:
                    showProgressDialog("设置");

                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        // For product types 1 and 5 the string is split into two binary numbers:
                        // characters 4 to 12 (nine digits) become pws and 13 to 19 (seven digits)
                        // become spws. Example: characters 4-12 reading "000000110" give pws = 6.
                        // The string must hold at least 20 characters, all '0' or '1' in these
                        // ranges, or substring or parseInt throws.
                        int spwsNew = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
                        int pwsNew = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
                        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch + "---" + warning_protect_switch.substring(13, 20) + "---" + warning_protect_switch.substring(4, 13));
                        Log.e("K1使能设置", "warning_protect_switchOld=" + warning_protect_switchOld);
                        // Only a part that differs from the baseline set in initView or after a
                        // successful write is sent. A toggle at position 11 changes pws by 2
                        // (weight 2 to the power 12 - 11), one at 18 changes spws by 2, so a
                        // single toggle changes only one of the two.
                        if (pwsOld != pwsNew) {

                            presenter.setPara("pws", pwsNew);
                        }
                        if (spwsOld != spwsNew) {

                            presenter.setPara("spws", spwsNew);
                        }

                    } else {

                        // Other product types send the whole string as one property.
                        presenter.setPara("warning_protect_switch", warning_protect_switch);
                    }
                    break;
                // arg1 is the push row and arg2 is 1 for on; isPushStatue maps the row to its
                // position in pushEventSwitchBeans. The bean is changed in place before the
                // request, so the list shows the new state before the presenter answers.
                case 4:
                    showProgressDialog("设置");

                    PushEventSwitchBean pushEventSwitchBean = pushEventSwitchBeans.get(isPushStatue[msg.arg1]);
                    pushEventSwitchBean.setNoticeEnabled(msg.arg2 == 1);
                    presenter.setParaPush(mDeviceInfoBean.getIotId(), pushEventSwitchBean);

                    break;
                case 5:
                    showProgressDialog("设置");

                    String propertyName = (String) msg.obj;
                    // obj carries the property name and arg1 the row whose newCurrValue is sent.
                    // "LineCurrentThreshold" is sent as the double itself; every other property is
                    // truncated to int, e.g. 37.0 goes out as 37.
                    if (propertyName.equals("LineCurrentThreshold")) {

                        presenter.setPara1(propertyName, newCurrValue[msg.arg1]);
                    } else {

                        presenter.setPara1(propertyName, (int) newCurrValue[msg.arg1]);
                    }

                    break;
            }
        }
    };

    /**
     * Position handed in by the caller in the "index" extra and returned unchanged in the result
     * Intent.
     */
    private int index;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        btTijiao = (Button) findViewById(R.id.bt_tijiao);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvName2 = (TextView) findViewById(R.id.tv_name2);
        tvName3 = (TextView) findViewById(R.id.tv_name3);
        tvName4 = (TextView) findViewById(R.id.tv_name4);
        tvName5 = (TextView) findViewById(R.id.tv_name5);
        tvName6 = (TextView) findViewById(R.id.tv_name6);
        tvName7 = (TextView) findViewById(R.id.tv_name7);
        tvName8 = (TextView) findViewById(R.id.tv_name8);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        ll4 = (LinearLayout) findViewById(R.id.ll_4);
        ll5 = (LinearLayout) findViewById(R.id.ll_5);
        ll6 = (LinearLayout) findViewById(R.id.ll_6);
        ll7 = (LinearLayout) findViewById(R.id.ll_7);
        ll8 = (LinearLayout) findViewById(R.id.ll_8);
        tvMin1 = (TextView) findViewById(R.id.tv_min1);
        tvMin2 = (TextView) findViewById(R.id.tv_min2);
        tvMin3 = (TextView) findViewById(R.id.tv_min3);
        tvMin4 = (TextView) findViewById(R.id.tv_min4);
        tvMax1 = (TextView) findViewById(R.id.tv_max1);
        tvMax2 = (TextView) findViewById(R.id.tv_max2);
        tvMax3 = (TextView) findViewById(R.id.tv_max3);
        tvMax4 = (TextView) findViewById(R.id.tv_max4);
        sb1 = (IndicatorSeekBar) findViewById(R.id.sb_1);
        sb2 = (IndicatorSeekBar) findViewById(R.id.sb_2);
        sb3 = (IndicatorSeekBar) findViewById(R.id.sb_3);
        sb4 = (IndicatorSeekBar) findViewById(R.id.sb_4);
        switchButton1 = (SwitchIosButton) findViewById(R.id.switch_button);
        switchButton2 = (SwitchIosButton) findViewById(R.id.switch_button2);
        switchButton3 = (SwitchIosButton) findViewById(R.id.switch_button3);
        switchButton4 = (SwitchIosButton) findViewById(R.id.switch_button4);
        switchButton5 = (SwitchIosButton) findViewById(R.id.switch_button5);
        switchButton6 = (SwitchIosButton) findViewById(R.id.switch_button6);
        switchButton7 = (SwitchIosButton) findViewById(R.id.switch_button7);
        switchButton8 = (SwitchIosButton) findViewById(R.id.switch_button8);
        llSab1 = (LinearLayout) findViewById(R.id.ll_sab_1);
        llSab2 = (LinearLayout) findViewById(R.id.ll_sab_2);
        llSab3 = (LinearLayout) findViewById(R.id.ll_sab_3);
        llSab4 = (LinearLayout) findViewById(R.id.ll_sab_4);
        tvNameF2 = (TextView) findViewById(R.id.tv_name_f_2);
        tvNameF3 = (TextView) findViewById(R.id.tv_name_f_3);
        tvNameF4 = (TextView) findViewById(R.id.tv_name_f_4);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_danchijiliang = (LinearLayout) findViewById(R.id.ll_danchijiliang);
        time_start = (TextView) findViewById(R.id.time_start);
        time_end = (TextView) findViewById(R.id.time_end);
        tv_dianliang = (TextView) findViewById(R.id.tv_dianliang);
        tv_query_dianliang = (TextView) findViewById(R.id.tv_query_dianliang);
        drawableLeft.setOnClickListener(this);
        time_end.setOnClickListener(this);
        time_start.setOnClickListener(this);
        tv_query_dianliang.setOnClickListener(this);
        // The submit button goes through the handler instead of onClick, so the result is always
        // built in handler case 0.
        btTijiao.setOnClickListener(v -> handler.sendEmptyMessage(0));
    }

    @Override
    protected int setLayoutId() {

        return R.layout.aa_activity_device_para_settings;
    }

    @Override
    protected void initBaseData() {

    }

    /**
     * The parameter being edited; refreshData and the seek-bar stop handler overwrite its values
     * in place.
     */
    private DetailsParaBean mDetailsParaBean;
    /**
     * Enable flags as a string of '0' and '1' characters; getSwitchString returns a changed copy
     * after each toggle and that copy replaces this field.
     */
    private String          warning_protect_switch;
    /**
     * Last value known to be stored on the device; show restores warning_protect_switch from it
     * when a write fails.
     */
    private String          warning_protect_switchOld;
    /**
     * pwsOld and spwsOld hold the binary values of characters 4-12 and 13-19 at the last
     * successful write and are compared in handler case 3; for product types other than 1 and 5
     * initView leaves them at 0.
     */
    private int pwsOld;
    private int spwsOld;

    private DeviceInfoBean mDeviceInfoBean;

    /**
     * Requires the extras "DetailsParaBean", "DeviceInfoBean" and "warning_protect_switch"; a
     * missing bundle or bean throws at its first dereference.
     */
    @Override
    protected void initView() {
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        warning_protect_switch = getIntent().getExtras().getString("warning_protect_switch");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // Baseline that show rolls back to when a write fails.
        warning_protect_switchOld = warning_protect_switch + "";
        // Only product types 1 and 5 split the string here, which needs characters up to position
        // 19.
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            pwsOld = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
            spwsOld = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
        }
        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch);
        Log.e("K1使能设置", "pwsOld=" + pwsOld);
        Log.e("K1使能设置", "spwsOld=" + spwsOld);
        // getInt returns 0 when "index" is absent.
        index = getIntent().getExtras().getInt("index");
        if (mDeviceInfoBean != null) {
            title.setText(mDeviceInfoBean.getDeviceName() + "-" + mDetailsParaBean.getName().trim());
        }
        // Only "用电量" shows the metering block whose labels initDanChiJiLiang fills.
        if (mDetailsParaBean.getName().trim().equals("用电量")) {
            ll_danchijiliang.setVisibility(View.VISIBLE);

        } else {
            ll_danchijiliang.setVisibility(View.GONE);
        }

        // This dialog covers the two-second wait; the delayed Runnable dismisses it after initAll.
        showProgressDialog("加载中");



        // mHandler is declared further down, but field initializers run when the activity is
        // constructed, before initView, so it is already set here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAll();
                dissmissProgressDialog();
            }
        }, 2000);

    }

    /**
     * Starts the window query for the current user, queues handler message 1, creates the
     * presenter and shows a default window until the query answers.
     */
    private void initAll() {
        String userPhone;

        // Falls back to the phone number saved in preferences whenever LoginBusiness throws.
        try {
            userPhone = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userPhone = PreferencesUtils.getString(this, "userPhone");
        }
        getDanchiTime(userPhone, mDeviceInfoBean.getDeviceName());

        // The message is only queued and is handled after initAll returns, so the presenter below
        // is already set when any later message needs it.
        handler.sendEmptyMessage(1);
        presenter = new ParaSettingAPresenter(this, mDeviceInfoBean);

        // Default window: start is TimeUtil.getCurrentTimeMillis() and end is that value plus 2 *
        // 60 * 60 = 7200. These defaults show at once; the getDanchiTime callback posts through
        // mHandler, so it can only overwrite them after this method returns.
        timeStart = TimeUtil.getCurrentTimeMillis() + "";
        long timeNew = TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60;
        timeEnd = timeNew + "";
        danchiDianliang = "0.00";
        initDanChiJiLiang();
    }

    /**
     * Asks SMSPushUtile for the stored window of this user and device; on code 0, back[0] and
     * back[1] become timeStart and timeEnd and the amount for that window is queried, otherwise
     * the default window and "0.00" are shown. Creates smsPushUtile on first use, which YearHour
     * relies on.
     */
    public void getDanchiTime(String userPhone, String deviceName) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.queryTime(this, userPhone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {

                // Posting to mHandler moves the field updates and view changes onto the main
                // thread, whatever thread the callback used.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 0) {
                            timeStart = back[0];
                            timeEnd = back[1];
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                            //设置失败
                            timeStart = TimeUtil.getCurrentTimeMillis() + "";
                            // Same default as initAll: end is the current value plus 7200.
                            long timeNew = TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60;
                            timeEnd = timeNew + "";
                            danchiDianliang = "0.00";
                            initDanChiJiLiang();

                        }
                    }
                });

            }
        });
    }

    /**
     * Queries the amount for a window; code 0 shows back[0], any other code "0.00". Either way
     * initDanChiJiLiang runs, and it also closes the progress dialog opened by the query label or
     * the time picker.
     */
    public void getDanchiDianliang(String deviceName, String timeStart, String timeEnd) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.timeQueryEle(this, deviceName, timeStart, timeEnd, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 0) {
                            danchiDianliang = back[0];
                        } else {
                            //设置失败
                            danchiDianliang = "0.00";
                        }
                        initDanChiJiLiang();

                    }
                });

            }
        });
    }

    /**
     * Main-thread handler for posted Runnables, kept apart from the message codes of handler.
     */
    private Handler mHandler = new Handler();
    /**
     * timeStarts and timeEnds hold a window picked in YearHour until setTime succeeds; only then
     * are they copied into timeStart and timeEnd.
     */
    String timeStarts = "";
    String timeEnds = "";

    /**
     * Shows the current window and amount; TimeUtil.times formats timeStart and timeEnd in either
     * branch, and an empty amount is shown as "0.00".
     */
    public void initDanChiJiLiang() {
        dissmissProgressDialog();
        if (!timeStart.equals("") && !timeEnd.equals("")) {
            time_start.setText(TimeUtil.times(timeStart));
            time_end.setText(TimeUtil.times(timeEnd));

        } else {
            time_start.setText(TimeUtil.times(timeStart));
            time_end.setText(TimeUtil.times(timeEnd));
        }


        if (!danchiDianliang.equals("")) {

            tv_dianliang.setText(danchiDianliang);
        } else {
            tv_dianliang.setText("0.00");
        }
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
     * Back finishes without a result; the time labels open YearHour for the start (0) or the end
     * (1); the query label re-queries the amount for the current window.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.time_end:
                YearHour(this, timeStart, timeEnd, 1);
                break;
            case R.id.time_start:
                YearHour(this, timeStart, timeEnd, 0);
                break;

            case R.id.tv_query_dianliang:
                showProgressDialog("查询");
                getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                break;
        }
    }

    /**
     * Returns a copy of the switch string with one character set to '1' or '0', chosen by
     * parameter name, row index and product type. Example: "电压", a product type other than 1 or 5,
     * index 1, on gives c[BH_GY] = c[11] = '1'. Every inner branch ends in break, so no case falls
     * into the next; names with no case, such as "漏电电流", and unknown indexes return the string
     * unchanged.
     */
    public String getSwitchString(String warning_protect_switch, String name, boolean on, int index) {
        char[] c = warning_protect_switch.toCharArray();
        switch (name) {
            case "电压":
                // Types 1 and 5 use raw positions: rows 0 and 1 sit in the pws part (11, 12) and
                // rows 2 and 3 in the spws part (18, 19).
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[11] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[12] = on ? '1' : '0';
                    } else if (index == 2) {
                        c[18] = on ? '1' : '0';
                    } else if (index == 3) {
                        c[19] = on ? '1' : '0';
                    }
                    break;

                } else {

                    // Other types use the named positions: row 0 is BH_QY (12), row 1 BH_GY (11),
                    // row 2 YJ_QY (3), row 3 YJ_GY (4).
                    if (index == 0) {
                        c[BH_QY] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[BH_GY] = on ? '1' : '0';
                    } else if (index == 2) {
                        c[YJ_QY] = on ? '1' : '0';
                    } else if (index == 3) {
                        c[YJ_GY] = on ? '1' : '0';
                    }
                    break;
                }
            case "电流":
                if (index == 0) {
                    c[BH_GL] = on ? '1' : '0';
                } else if (index == 1) {
                    c[YJ_GL] = on ? '1' : '0';
                }
                break;
            case "有功功率":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[10] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[17] = on ? '1' : '0';
                    }
                    break;
                } else {

                    if (index == 0) {
                        c[BH_GZ] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[YJ_GZ] = on ? '1' : '0';
                    }
                    break;
                }
            case "用电量":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[6] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[13] = on ? '1' : '0';
                    }
                    break;
                } else {

                    if (index == 0) {
                        c[BH_DLYW] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[YJ_DL] = on ? '1' : '0';
                    }
                    break;
                }
            case "温度":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[9] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[16] = on ? '1' : '0';
                    } else if (index == 2) {
                        c[15] = on ? '1' : '0';
                    }
                    break;
                } else {
                    if (index == 0) {
                        c[BH_CW] = on ? '1' : '0';
                    } else if (index == 1) {
                        c[YJ_CW] = on ? '1' : '0';
                    } else if (index == 2) {
                        c[YJ_DW] = on ? '1' : '0';
                    }
                    break;
                }
        }
        return String.valueOf(c);
    }

    /**
     * Protection tip: when on it says the circuit trips automatically and sends a push message,
     * when off that it neither trips nor sends one; the text is framed by newlines for the popup.
     */
    public String getOpenString(String deviceName, boolean open) {
        if (open) {

            return "\n" + "已开启" + deviceName + "保护，" + deviceName + "会自动跳闸并推送消息！" + "\n";
        }

        return "\n" + "已关闭" + deviceName + "保护，" + deviceName + "将不会跳闸并且收不到推送消息！" + "\n";
    }

    /**
     * Warning tip: reaching the warning value never trips, and a push message comes only when the
     * warning is on.
     */
    public String getOpenStringW(String deviceName, boolean open) {
        if (open) {
            return "\n" + "已开启" + deviceName + "预警，达到" + deviceName + "预警值时不会跳闸但是会收到推送消息！" + "\n";
        }

        return "\n" + "已关闭" + deviceName + "预警，达到" + deviceName + "预警值时不会跳闸也不会收到推送消息！" + "\n";
    }


    /**
     * Picks the popup text after a switch toggles, from the parameter name and row: protection
     * rows use getOpenString and warning rows getOpenStringW, e.g. "电压" row 2 gives the "欠压"
     * warning text. Names with no case, such as "漏电电流", return "", so the popup then has an empty
     * message.
     */
    public String getTip
            (String name, boolean on, int index) {
        String warningTip = "";
        switch (name) {
            case "电压":
                if (index == 0) {
                    warningTip = on ? getOpenString("欠压", true) : getOpenString("欠压", false);
                } else if (index == 1) {
                    warningTip = on ? getOpenString("过压", true) : getOpenString("过压", false);
                } else if (index == 2) {
                    warningTip = on ? getOpenStringW("欠压", true) : getOpenStringW("欠压", false);
                } else if (index == 3) {
                    warningTip = on ? getOpenStringW("过压", true) : getOpenStringW("过压", false);
                }
                break;
            case "电流":
                if (index == 0) {
                    warningTip = on ? getOpenString("过流", true) : getOpenString("过流", false);
                } else if (index == 1) {
                    warningTip = on ? getOpenStringW("过流", true) : getOpenStringW("过流", false);
                }
                break;
            case "有功功率":
                if (index == 0) {
                    warningTip = on ? getOpenString("过载", true) : getOpenString("过载", false);
                } else if (index == 1) {
                    warningTip = on ? getOpenStringW("过载", true) : getOpenStringW("过载", false);
                }
                break;
            // Row 0 of "用电量" uses its own fixed sentence instead of getOpenString, for both
            // product groups.
            case "用电量":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        warningTip = on ? "\n" + "开启电量保护后，电量用完会自动跳闸并推送消息！" + "\n" : "\n" + "关闭电量保护后，电量用完将不会自动跳闸并且收不到推送消息！" + "\n";
                    } else if (index == 1) {
                        warningTip = on ? getOpenStringW("电量", true) : getOpenStringW("电量", false);
                    }
                    break;
                } else {

                    if (index == 0) {
                        warningTip = on ? "\n" + "开启电量保护后，电量用完会自动跳闸并推送消息！" : "关闭电量保护后，电量用完将不会自动跳闸并且收不到推送消息！" + "\n";
                    } else if (index == 1) {
                        warningTip = on ? getOpenStringW("电量", true) : getOpenStringW("电量", false);
                    }
                    break;
                }
            case "温度":
                if (index == 0) {
                    warningTip = on ? getOpenString("超温", true) : getOpenString("超温", false);
                } else if (index == 1) {
                    warningTip = on ? getOpenStringW("超温", true) : getOpenStringW("超温", false);
                } else if (index == 2) {
                    warningTip = on ? getOpenStringW("低温", true) : getOpenStringW("低温", false);
                }
                break;
        }
        return warningTip;
    }

    /**
     * Marks the first length rows as shown; nothing here clears a flag, and length must not exceed
     * 4, the array size.
     */
    public void initPageS(int length) {
        for (int i = 0; i < length; i++) {
            isPageShows[i] = true;
        }

    }

    /**
     * Same for push rows; initPushPage skips every row left false.
     */
    public void initPushPageS(int length) {
        for (int i = 0; i < length; i++) {
            isPushPageShow[i] = true;
        }
    }

    /**
     * Window bounds kept as strings that YearHour parses with Integer.parseInt, so they must be
     * whole numbers within int range.
     */
    public String   timeStart     = "";
    public String   timeEnd       = "";
    /**
     * Amount shown by initDanChiJiLiang.
     */
    public String   danchiDianliang       = "";

    /**
     * Per-row arrays, all indexed by the row number 0-3 that initParaView receives; initSetData
     * reallocates most of them for each parameter name.
     */
    private boolean[]         isPageShows        = {false, false, false, false};
    private boolean[]         isSwitch        = {false, false, false, false};
    private boolean[]         isSwitchNew        = {false, false, false, false};
    /**
     * oldCurrValue is the stored value per row and newCurrValue the seek-bar value;
     * onStopTrackingTouch compares them, and refreshData copies new into the bean and resets old.
     */
    private double[] oldCurrValue     = {};
    private double[] newCurrValue     = {};
    /**
     * Seek-bar bounds per row, also printed on the row's min and max labels.
     */
    private int[]    max              = {};
    private int[]    min              = {};
    /**
     * Positions in warning_protect_switch whose characters give each row's starting switch state.
     */
    private int[]    isSwitchs        = {};
    private boolean[] isPushOld        = {};
    private boolean[] isPushNew        = {};
    /**
     * Positions in pushEventSwitchBeans for each push row, from getPushStatueIndex; isPushOld and
     * isPushNew hold the starting and current states.
     */
    private int[] isPushStatue        = {};
    private boolean[] isPushPageShow = {false, false, false, false};
    /**
     * Switch row labels; handler case 2 copies them into tvName1 to tvName4.
     */
    private String[] paraNames = {};

    /**
     * Configures the screen for the trimmed parameter name and product type: row visibility,
     * switch positions, seek-bar ranges, starting values, labels and push rows, then reads the
     * starting switch states from the string and the push states from the list. Must run before
     * initParaView and initPushPage. Push positions come from the field pushEventSwitchBeans and
     * states from the parameter; handler case 2 passes the field, so both are the same list.
     */
    public void initSetData(String warning_protect_switch, List<PushEventSwitchBean> pushEventSwitchBeans, DetailsParaBean mDetailsParaBean) {
        char[] c = warning_protect_switch.toCharArray();

        // The tip view is shown only for product types 1 and 5.
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }

        switch (mDetailsParaBean.getName().trim()) {
            case "电压":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {

                    llSab2.setVisibility(View.VISIBLE);
                    llSab3.setVisibility(View.GONE);
                    llSab4.setVisibility(View.GONE);
                    tvNameF2.setVisibility(View.INVISIBLE);
                    // The labels show 85% of the limit truncated to int, e.g. a minimum of 200
                    // shows 170.
                    tvNameF3.setText("(" + "欠压预警值" + (int) (mDetailsParaBean.getMinValue() * 0.85) + mDetailsParaBean.getUnit() + ")");
                    tvNameF4.setText("(" + "过压预警值" + (int) (mDetailsParaBean.getMaxValue() * 0.85) + mDetailsParaBean.getUnit() + ")");
                    tvNameF3.setVisibility(View.VISIBLE);
                    tvNameF4.setVisibility(View.VISIBLE);
                } else {

                    tvNameF2.setVisibility(View.INVISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    llSab2.setVisibility(View.VISIBLE);
                    llSab3.setVisibility(View.VISIBLE);
                    llSab4.setVisibility(View.VISIBLE);
                }
                // Types 1 and 5 bound the four rows at 80-160, 240-400, 165-190 and 240-263; other
                // types use 100-200 and 260-400 for both pairs.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    max = new int[]{160, 400, 190, 263};
                    min = new int[]{80, 240, 165, 240};
                    isSwitchs = new int[]{11, 12, 18, 19};
                } else {
                    isSwitchs = new int[]{BH_QY, BH_GY, YJ_QY, YJ_GY};
                    max = new int[]{200, 400, 200, 400};
                    min = new int[]{100, 260, 100, 260};

                }
                // Order matches handler case 2: min, max, min warning, max warning. Both arrays
                // start equal, so no row counts as changed until its seek bar moves.
                oldCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};

                paraNames = new String[]{"欠压保护是否开启", "过压保护是否开启", "欠压预警是否开启", "过压预警是否开启"};
                initPageS(paraNames.length);
                // Push rows are the event names from getParaNames that exist in the list; any name
                // not found shortens isPushStatue.
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("电压", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);

                break;
            case "电流":


                tvNameF2.setVisibility(View.INVISIBLE);
                tvNameF3.setVisibility(View.INVISIBLE);
                tvNameF4.setVisibility(View.INVISIBLE);
                isPageShows[0] = true;
                isPageShows[1] = true;

                isSwitchs = new int[]{BH_GL, YJ_GL};
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    // Both upper bounds come from DeviceTypePara.getK1Anpei applied to the
                    // device's getAnpei value.
                    max = new int[]{DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()), DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei())};


                } else {

                    max = new int[]{125, 125};
                }
                min = new int[]{0, 0};
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                paraNames = new String[]{"过流保护是否开启", "过流预警是否开启"};

                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("电流", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);
                break;
            case "用电量":

                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {

                    llSab2.setVisibility(View.GONE);
                    llSab3.setVisibility(View.GONE);
                    llSab4.setVisibility(View.GONE);
                    tvNameF2.setText("(" + "电量预警值" + (int) (mDetailsParaBean.getMaxValue() * 0.85) + mDetailsParaBean.getUnit() + ")");
                    tvNameF2.setVisibility(View.VISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);

                } else {
                    tvNameF2.setVisibility(View.INVISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    llSab2.setVisibility(View.VISIBLE);
                    llSab3.setVisibility(View.VISIBLE);
                    llSab4.setVisibility(View.VISIBLE);
                }

                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    max = new int[]{99999, 99999};
                    min = new int[]{1, 1};
                    isSwitchs = new int[]{6, 13};

                } else {

                    isSwitchs = new int[]{BH_DLYW, YJ_DL};
                    max = new int[]{99999, 99999};
                    min = new int[]{0, 0};
                }
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                paraNames = new String[]{"电量保护是否开启", "电量预警是否开启"};

                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("用电量", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);

                break;
            case "有功功率":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {

                    llSab2.setVisibility(View.GONE);
                    llSab3.setVisibility(View.GONE);
                    llSab4.setVisibility(View.GONE);
                    tvNameF2.setText("(" + "过载预警值" + (int) (mDetailsParaBean.getMaxValue() * 0.85) + mDetailsParaBean.getUnit() + ")");
                    tvNameF2.setVisibility(View.VISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);

                } else {
                    tvNameF2.setVisibility(View.INVISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    llSab2.setVisibility(View.VISIBLE);
                    llSab3.setVisibility(View.VISIBLE);
                    llSab4.setVisibility(View.VISIBLE);
                }

                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    isSwitchs = new int[]{10, 17};
                    // Here the bound is that result times 220, e.g. a result of 40 gives 8800 for
                    // both rows.
                    max = new int[]{DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 220, DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 220};
                    min = new int[]{100, 100};

                } else {

                    isSwitchs = new int[]{BH_GZ, YJ_GZ};
                    max = new int[]{28750, 28750};
                    min = new int[]{0, 0};
                }
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                paraNames = new String[]{"过载保护是否开启", "过载预警是否开启"};

                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("有功功率", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);

                break;

            case "温度":

                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    llSab2.setVisibility(View.GONE);
                    llSab3.setVisibility(View.GONE);
                    llSab4.setVisibility(View.GONE);
                    tvNameF2.setText("(" + "超温预警值" + (int) (mDetailsParaBean.getMaxValue() * 0.85) + mDetailsParaBean.getUnit() + ")");
                    tvNameF3.setText("(" + "低温预警值" + (int) (mDetailsParaBean.getMinValue()) + mDetailsParaBean.getUnit() + ")");
                    tvNameF2.setVisibility(View.VISIBLE);
                    tvNameF3.setVisibility(View.VISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);

                } else {

                    tvNameF2.setVisibility(View.INVISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    llSab2.setVisibility(View.VISIBLE);
                    llSab3.setVisibility(View.VISIBLE);
                    llSab4.setVisibility(View.VISIBLE);
                }

                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    isSwitchs = new int[]{9, 16, 15};
                    // Row 2 runs from -20 to 0 here and from -40 to 10 for other types, so a
                    // seek-bar minimum can be negative.
                    max = new int[]{90, 70, 0};
                    min = new int[]{70, 40, -20};

                } else {

                    isSwitchs = new int[]{BH_CW, YJ_CW, YJ_DW};
                    max = new int[]{125, 125, 10};
                    min = new int[]{35, 35, -40};
                }
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};

                paraNames = new String[]{"超温保护是否开启", "超温预警是否开启", "低温预警是否开启"};
                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("温度", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);
                break;
            case "漏电电流":

                tvNameF2.setVisibility(View.INVISIBLE);
                tvNameF3.setVisibility(View.INVISIBLE);
                tvNameF4.setVisibility(View.INVISIBLE);
                // isSwitchs, max and min are set for every device type.
                isSwitchs = new int[]{11, 13};
                    max = new int[]{1000, 300};
                    min = new int[]{15, 0};

                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};

                paraNames = new String[]{"漏电保护是否开启", "漏电预警是否开启"};
                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("漏电电流", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);
                break;
            // A single row whose range 5 to 60 and switch position 1 apply to every product type;
            // the tip view is hidden.
            case "电量上报频率":
                tv_tip.setVisibility(View.GONE);
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    llSab2.setVisibility(View.GONE);
                    llSab3.setVisibility(View.GONE);
                    llSab4.setVisibility(View.GONE);
                }
                    max = new int[]{60};
                    min = new int[]{5};
                    isSwitchs = new int[]{1};

                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue()};
                newCurrValue = new double[]{mDetailsParaBean.getMaxValue()};

                paraNames = new String[]{"电量上报频率设置"};
                initPageS(paraNames.length);
                isPushStatue = getPushStatueIndex(this.pushEventSwitchBeans, getParaNames("电量上报频率", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                initPushPageS(isPushStatue.length);
                break;
        }

        // Reallocated to the row count so a name with fewer rows keeps no stale states. Example:
        // "温度" on another type reads c[13], c[2] and c[1]; a '1' at c[13] starts row 0 switched
        // on.
        isSwitch = new boolean[isSwitchs.length];
        isSwitchNew = new boolean[isSwitchs.length];
        for (int i = 0; i < isSwitchs.length; i++) {
            isSwitch[i] = String.valueOf(c[isSwitchs[i]]).equals("1");
            isSwitchNew[i] = String.valueOf(c[isSwitchs[i]]).equals("1");
        }


        // Sized to the push rows that were found; each reads the notice flag of the bean at the
        // mapped position.
        isPushOld = new boolean[isPushStatue.length];
        isPushNew = new boolean[isPushStatue.length];
        for (int i = 0; i < isPushStatue.length; i++) {

            isPushOld[i] = pushEventSwitchBeans.get(isPushStatue[i]).isNoticeEnabled();
            isPushNew[i] = pushEventSwitchBeans.get(isPushStatue[i]).isNoticeEnabled();
        }


    }

    public void ui() {

    }

    /**
     * Called by the presenter with a result code and success flag; every code dismisses the
     * dialog, and every failure shows "设置失败" and sends message 1, rebuilding the rows from fresh
     * push data and the current fields.
     */
    @Override
    public void show(int msg, boolean b) {
        switch (msg) {
            case 0:

                dissmissProgressDialog();
                if (b) {
                    // Success makes the current string the baseline and recomputes pwsOld and
                    // spwsOld from it, which needs at least 20 characters.
                    warning_protect_switchOld = warning_protect_switch + "";
                    pwsOld = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
                    spwsOld = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
                    showToast("设置成功");
                } else {
                    // Rolls back to the baseline before message 1, so the rebuilt switches show
                    // the stored flags rather than the failed toggle.
                    warning_protect_switch = warning_protect_switchOld + "";
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;
            case 1:
                dissmissProgressDialog();
                if (b) {
                    showToast("设置成功");
                } else {
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;

            case 2:
                dissmissProgressDialog();
                if (b) {
                    // Code 2 success copies newCurrValue into the bean, so the submit result and
                    // later comparisons use the stored values.
                    refreshData(mDetailsParaBean);
                    showToast("设置成功");
                } else {
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Errp is not kept here: reads give 0 and setErrp ignores its argument.
     */
    @Override
    public long getErrp() {
        return 0;
    }

    @Override
    public void setErrp(long errp) {

    }

    /**
     * Writes newCurrValue back into the bean in the row order initSetData used and makes
     * oldCurrValue match, so the next drag compares against stored values; warning values are
     * truncated to int, e.g. 212.0 becomes 212.
     */
    public void refreshData(DetailsParaBean mDetailsParaBean) {
        switch (mDetailsParaBean.getName().trim()) {
            case "电压":
                mDetailsParaBean.setMinValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValue(newCurrValue[1]);
                mDetailsParaBean.setMinValueWarning((int) newCurrValue[2]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[3]);
                oldCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};
                break;
            case "电流":
            case "用电量":
            case "有功功率":
            case "漏电电流":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[1]);
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                break;
            case "温度":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[1]);
                mDetailsParaBean.setMinValueWarning((int) newCurrValue[2]);
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};
                break;
            case "电量上报频率":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);

                // Also stores the text form, so 15.0 becomes "15.0".
                mDetailsParaBean.setValueStr(newCurrValue[0] + "");
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue()};

                break;
        }


    }

    /**
     * Wires one threshold row: skips rows not flagged by initSetData, shows the row, sets the
     * switch from isSwitchNew, sets the seek bar bounds and labels from max and min, then sets the
     * start position from para, which must be a Double.
     */
    public void initParaView(int index, String propertyName, Object para, LinearLayout ll, String unit, SwitchIosButton switchButton, IndicatorSeekBar indicatorSeekBar, TextView textMax, TextView textMin) {
        if (!isPageShows[index]) {
            return;
        }
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }
        switchButton.setChecked(isSwitchNew[index]);
        // For property names "lp", "lw" and "rate" the switch is hidden, though its listener is
        // still attached.
        if (propertyName.equals("lp") || propertyName.equals("lw") || propertyName.equals("rate")) {
            switchButton.setVisibility(View.INVISIBLE);
        } else {

            switchButton.setVisibility(View.VISIBLE);
        }
        // A toggle updates the row state, rebuilds warning_protect_switch, shows the tip in a
        // popup and queues message 3 to send the flags; nothing waits for the popup to be closed.
        switchButton.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                isSwitchNew[index] = isChecked;
                warning_protect_switch = getSwitchString(warning_protect_switch, mDetailsParaBean.getName().trim(), isChecked, index);//点击switchButton触发
                String messages = getTip(mDetailsParaBean.getName().trim(), isChecked, index);
                showPop(messages);
                handler.sendMessage(handler.obtainMessage(3));
            }
        });
        // Bounds come from initSetData; the labels append the bean's unit after a space, e.g.
        // "240" and "400" for "电压" row 1 on types 1 and 5.
        indicatorSeekBar.setMax(max[index]);
        indicatorSeekBar.setMin(min[index]);
        textMax.setText(max[index] + " " + unit);
        textMin.setText(min[index] + " " + unit);
        indicatorSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // newCurrValue stores the int progress, so every value sent later is a whole
                // number, including for "LineCurrentThreshold".
                newCurrValue[index] = progress;
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Log.e("ParaSettingsActivity", "onStopTrackingTouch");
                // When the value changed, some names derive a warning value of 85% truncated, e.g.
                // releasing "有功功率" row 0 at 1000 sets the warning to 850 and updates its label.
                // Only the bean and the label change here; oldCurrValue stays until refreshData.
                if (newCurrValue[index] != oldCurrValue[index]) {
                    switch (mDetailsParaBean.getName().trim()) {

                        case "温度":
                            if (index == 0) {
                                mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                tvNameF2.setText("(" + "超温预警值" + (int) (newCurrValue[index] * 0.85) + mDetailsParaBean.getUnit() + ")");
                            }
                            break;
                        case "电压":
                            if (index == 0) {
                                mDetailsParaBean.setMinValueWarning((int) (newCurrValue[index] * 0.85));
                                tvNameF3.setText("(" + "欠压预警值" + (int) (newCurrValue[index] * 0.85) + mDetailsParaBean.getUnit() + ")");
                            } else if (index == 1) {
                                mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                tvNameF4.setText("(" + "过压预警值" + (int) (newCurrValue[index] * 0.85) + mDetailsParaBean.getUnit() + ")");
                            }
                            break;
                        case "电流":
                            break;
                        case "漏电电流":
                            break;
                        case "有功功率":
                            if (index == 0) {
                                mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                tvNameF2.setText("(" + "过载预警值" + (int) (newCurrValue[index] * 0.85) + mDetailsParaBean.getUnit() + ")");
                            }
                            break;
                        case "电量上报频率":
                            break;
                        case "用电量":
                            if (index == 0) {
                                mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                tvNameF2.setText("(" + "电量预警值" + (int) (newCurrValue[index] * 0.85) + mDetailsParaBean.getUnit() + ")");
                            }
                            break;

                    }
                }
                // Message 5 is queued on every release, including when the value did not change.
                handler.sendMessage(handler.obtainMessage(5, index, 0, propertyName));
            }
        });


        indicatorSeekBar.setProgress(((Double) para).floatValue());
    }

    /**
     * Wires one push row: the label is the mapped bean's event name plus "推送是否开启", the switch
     * starts from isPushNew, and a toggle queues message 4 with the row and 1 or 0.
     */
    public void initPushPage(int index, LinearLayout ll, TextView tvName, SwitchIosButton switchButton) {
        if (!isPushPageShow[index]) {
            return;
        }
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }
        tvName.setText(pushEventSwitchBeans.get(isPushStatue[index]).getEventName() + "推送是否开启");
        switchButton.setChecked(isPushNew[index]);
        switchButton.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                isPushNew[index] = isChecked;

                handler.sendMessage(handler.obtainMessage(4, index, isChecked ? 1 : 0));

            }
        });


    }

    /**
     * For each name in order, the first bean with an equal event name contributes its position.
     * Names not found add nothing, so the result can be shorter than the names and later rows
     * shift up; an empty list gives an empty array. Example: names "过流保护" and "过流预警" with only
     * "过流预警" at position 3 give {3}, so push row 0 is that warning.
     */
    public int[] getPushStatueIndex(List<PushEventSwitchBean> pushEventSwitchBeans, String[] paraNames) {
        List<Integer> indexs = new ArrayList<>();
        for (int j = 0; j < paraNames.length; j++) {
            for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
                if (paraNames[j].equals(pushEventSwitchBeans.get(i).getEventName())) {
                    Log.e("推送开关", i + "pushEventSwitchBeans.get(i).getEventName()=" + paraNames[j] + "---" + pushEventSwitchBeans.get(i).getEventName());
                    indexs.add(i);
                    break;
                }
            }
        }


        int[] temp = new int[indexs.size()];
        for (int i = 0; i < indexs.size(); i++) {
            temp[i] = indexs.get(i);
        }
        return temp;
    }

    /**
     * Event names expected in the push list for a parameter and product type. Parameter names with
     * no case, such as "电量上报频率", keep the default {""}, which matches only a bean whose event name
     * is empty; "漏电电流" for other types also gives {""}.
     */
    public String[] getParaNames(String name, int modeType) {
        String[] paraNames = {""};
        switch (name) {
            case "电压":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"过压保护跳闸", "过压预警", "欠压保护跳闸"};
                } else {

                    paraNames = new String[]{"过压保护", "过压预警", "欠压保护", "欠压预警"};
                }
                break;
            case "电流":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"过流预警"};
                } else {

                    paraNames = new String[]{"过流保护", "过流预警"};
                }
                break;
            case "有功功率":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"过载保护跳闸", "过载预警"};
                } else {

                    paraNames = new String[]{"过载保护", "过载预警"};
                }
                break;
            case "用电量":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"电量保护跳闸", "电量预警"};
                } else {

                    paraNames = new String[]{"电量保护", "电量预警"};
                }
                break;
            case "温度":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"超温保护跳闸", "超温预警", "低温预警"};
                } else {

                    paraNames = new String[]{"超温保护", "超温预警", "低温预警"};
                }
                break;
            case "漏电电流":
                if (modeType == 1 || modeType == 5) {

                    paraNames = new String[]{"漏电保护跳闸", "漏电预警", "漏电保护失效"};
                } else {

                    paraNames = new String[]{""};
                }
                break;
        }
        return paraNames;
    }


    /**
     * Modal popup with a title and one confirm action whose handler does nothing beyond the popup
     * closing.
     */
    public void showPop(String messages) {
        PopWindow mPopWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopAlert)
                .setTitle("提示")
                .setMessage(messages)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })).create();
        mPopWindow.setCanceledOnTouchOutside(false);//点击外部 不允许消失
        mPopWindow.show();

    }

    /**
     * Created by getDanchiTime or getDanchiDianliang on first use.
     */
    SMSPushUtile smsPushUtile;

    /**
     * Opens a date-and-hour picker for the window start (startOrEnd 0) or end (1), then stores the
     * choice through SMSPushUtile and re-queries the amount. startTime and endTime must parse with
     * Integer.parseInt. The picked hour becomes a stamp at minute 59, second 59 of that hour.
     */
    public DateTime1Picker YearHour(Context context, String startTime, String endTime, int startOrEnd) {

        // The current time bounds the start picker; the end picker's range is built from the
        // stored start, parsed from startTime.
        long timeNow = TimeUtil.getCurrentTimeMillis();
        int timeyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(timeNow, "yyyy"));
        int timemonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(timeNow, "MM"));
        int timedaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(timeNow, "dd"));
        int timehourSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(timeNow, "HH"));
        DateUtils.fillZero(timeyearSelect);

        int endyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int endmonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int enddaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int endhourSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));

        int yesrStart = 0;
        int monthStart = 0;
        int dayStart = 0;
        int yesrEnd = 0;
        int monthEnd = 0;
        int dayEnd = 0;

        // Start picker: from today's month and day two years back to the same month and day ten
        // years ahead. End picker: from the stored start's year, month and day to the same day two
        // years later.
        if (startOrEnd == 0) {
            yesrStart = timeyearSelect - 2;
            monthStart = timemonthSelect;
            dayStart = timedaySelect;
            yesrEnd = timeyearSelect + 10;
            monthEnd = timemonthSelect;
            dayEnd = timedaySelect;
        } else {

            yesrStart = endyearSelect;
            monthStart = endmonthSelect;
            dayStart = enddaySelect;
            yesrEnd = endyearSelect + 2;
            monthEnd = endmonthSelect;
            dayEnd = enddaySelect;
        }


        String title;
        String selectTime;
        if (startOrEnd == 0) {

            title = "选择开始时间";
            selectTime = startTime;
        } else {

            title = "选择结束时间";
            selectTime = endTime;
        }
        // Preselects the year, month, day and hour of the stored bound being edited.
        int yearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "yyyy"));
        int monthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "MM"));
        int daySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "dd"));
        int hourSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "HH"));

        DateTime1Picker picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(yesrStart, monthStart, dayStart);
        picker.setDateRangeEnd(yesrEnd, monthEnd, dayEnd);
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(yearSelect, monthSelect, daySelect, hourSelect);
        picker.setTimeRangeEnd(23);
        picker.setTitleText(title);
        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                // Pads single digits, e.g. month "3" becomes "03", so every date field handed to
                // strToStamp has two digits.
                if (month.length() != 2) {

                    month = "0" + month;
                }
                if (day.length() != 2) {

                    day = "0" + day;
                }
                if (hour.length() != 2) {

                    hour = "0" + hour;
                }

                // The dialog is closed by initDanChiJiLiang once the amount query answers.
                showProgressDialog("重新计量");


                // A new start keeps the current end unless it reaches or passes it; then the end
                // uses the same day with the hour field plus 2, e.g. hour "09" gives an end hour
                // of 11.
                if (startOrEnd == 0) {
                    timeStarts = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");

                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + (Integer.parseInt(hour) + 2) + ":59:59");
                    } else {

                        timeEnds = timeEnd;
                    }

                } else {

                    // Picking an end keeps the current start.
                    timeStarts = timeStart;
                    timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                }

                String userPhone;
                try {
                    userPhone = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    userPhone = PreferencesUtils.getString(ParaSettingsActivity.this, "userPhone");
                }
                // Relies on smsPushUtile already existing, which initAll ensures through
                // getDanchiTime. The picked window becomes current only when setTime reports code
                // 0.
                smsPushUtile.setTime(ParaSettingsActivity.this, userPhone, mDeviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                    @Override
                    public void listener(String back, int code) {

                        if (code == 0) {

                            // Success copies the picked bounds into timeStart and timeEnd on the
                            // main thread before querying the amount for them.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart = timeStarts;
                                    timeEnd = timeEnds;

                                    getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });
                        } else {
                            // Failure keeps the previous window and re-queries its amount.
                            dissmissProgressDialog();
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);

                        }
                    }
                });

            }
        });
        picker.show();

        return picker;
    }

}
