/*
 * Lets the user view and edit one group of protection parameters for a single device. initView
 * reads the group, the device and the errp switch state from intent extras, registers myReceiver
 * for "/thing/properties" and "/thing/status", and posts initBaoHu. initBaoHu picks one initCreat*
 * builder by group name to fill mParaSXOnebeans, and initRvPara hands that list to
 * ParaSettingSXAdapter. Adapter callbacks send value edits to setPara and switch edits to
 * setSwitchPara; both write through QueryUitls.setProperties and report back on mHandler.
 * errpEnabled is the shared switch state, changed by setSwitchPara and by errp broadcasts and
 * pushed to the adapter and any ProtectValueView through updataErrp. loadingPushs is a separate
 * path that fetches push switches and appends PushView and ProtectValueView widgets to ll_paras.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.ParaSettingSXAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.ParaSettingASXPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueNullView;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueView;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.PushView;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one parameter group of a device. It builds the rows in rvPara, passes edits to
 * QueryUitls.setProperties and follows property broadcasts for the device given in the intent.
 */
public class ParaSettingsSXActivity extends BaseActivity implements ParaSettingAViewInter, View.OnClickListener {
    ParaSettingASXPresenter presenter;
    TextView tvToolbar;
    TextView title;
    ImageButton drawableLeft;
    LinearLayout ll_paras;
    RecyclerView rvPara;
    /**
     * Created with the activity, so it runs on the main thread. Every broadcast, setProperties and
     * getPushSwitches result is posted here before views are touched, and success messages are
     * delayed on it by 2000 ms.
     */
    private Handler mHandler = new Handler();

    /**
     * Parameter group from the "DetailsParaBean" extra. initBaoHu switches on its name, and the
     * initCreat* builders read its max, min, tec and hvpt fields.
     */
    private DetailsParaSXBean mDetailsParaBean;
    /**
     * Device from the "DeviceInfoBean" extra. Its iotId filters broadcasts and addresses every
     * setProperties and getPushSwitches call, and its product key and anpei choose the row
     * positions and limits.
     */
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Row models shown by mSxAdapter. Each initCreat* builder clears and refills this same list
     * object, so the adapter, built over it, and the list stay in step after update().
     */
    private List<ParaSXOnebean> mParaSXOnebeans = new ArrayList<>();
    private ParaSettingSXAdapter mSxAdapter;
    /**
     * Event names that initPush matches against PushEventSwitchBean.getEventName; initBaoHu also
     * hands the group's array to the adapter as pushName.
     */
    private String[] voltagePushNames = {"失压保护跳闸", "过压保护跳闸"};
    private String[] currentPushNames = {"过流保护跳闸"};
    private String[] temperaturePushNames = {"过温保护跳闸"};

    private String[] energyPushNames = {"合相有功能量用完"};

    /**
     * Shared errp switch state. It seeds every ParaSXOnebean built here and the adapter, and it is
     * replaced by the intent extra, an errp property broadcast, a successful setSwitchPara, or
     * setErrp.
     */
    private long errpEnabled = 0;
    private int index = 0;
    private boolean isEnergyPage = false;

    @Override
    public void findById() {
        // title, rvPara and ll_paras are used by initView and the builders, so they have to be
        // bound before those run; the back arrow is the only view wired to onClick here.
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        title = (TextView) findViewById(R.id.title);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        ll_paras = (LinearLayout) findViewById(R.id.ll_paras);
        rvPara = (RecyclerView) findViewById(R.id.rv_para);
        drawableLeft.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initView so property and status broadcasts stop
        // reaching this destroyed screen.
        super.onDestroy();
        if (myReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar back arrow closes the screen; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_para_settings_sx;
    }


    /**
     * Gives the nickname unless it is null or empty, otherwise the device name; a null device
     * gives "". Example: nickname "" and device name "K-01" give "K-01".
     */
    public String getDeviceName(DeviceInfoBean mDeviceInfo) {
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getNickName() == null || mDeviceInfo.getNickName().equals("")) {
                return mDeviceInfo.getDeviceName();
            }
            return mDeviceInfo.getNickName();
        }
        return "";
    }

    private IntentFilter intentFilter;
    /**
     * Each received intent has to carry extras with a "value" string. Parsing and every state
     * change are posted to mHandler rather than done inside onReceive, and any action other than
     * the two below is ignored.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String value = intent.getExtras().getString("value");
            Log.e("ParaSettingsSXActivity", "value=" + value);
            String action = intent.getAction();
            switch (action) {
                case "/thing/properties":
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<DevicePropertiesBean> devicePropertiesBeans;
                            // A parse failure or a cast that does not fit the value's type, such
                            // as a state or errp that is not a Long, lands in the catch, which
                            // only logs; the rest of the payload is then skipped.
                            try {
                                devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);
                                // Beans are handled in payload order, and the loop ends at the
                                // first bean whose iotId differs from this device's, so only the
                                // leading run of beans for this device is applied.
                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(j);
                                    if (devicePropertiesBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        Log.e("单个属性改变时解析ei", devicePropertiesBean.getName() + "---" + devicePropertiesBean.getValue());
                                        switch (devicePropertiesBean.getName()) {
                                            case "state":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                    // The value has to be a Long and is narrowed to int
                                                    // for the fault state kept on the shared
                                                    // DeviceInfoBean; nothing on screen is redrawn.
                                                    mDeviceInfoBean.setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("故障提示", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                }
                                                break;
                                            case "tec":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "wrrp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "rerror":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "hvp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "lvp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "vpt":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "lvpt":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "lc":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "elp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "htp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "ltp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "thpower":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            case "lw":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                                }
                                                break;
                                            // An errp report from the device replaces errpEnabled,
                                            // reaches the adapter and tracked ProtectValueViews
                                            // through updataErrp, and closes the progress dialog
                                            // with a success toast. setSwitchPara's delayed
                                            // success runnable can show its own toast as well.
                                            case "errp":
                                                Log.e("使能信息调试", "errp=" + errpEnabled);
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                    // The cast unboxes the Object value, so a Long is
                                                    // required.
                                                    errpEnabled = (long) devicePropertiesBean.getValue();
                                                    updataErrp(errpEnabled);
                                                    showToast("成功");
                                                    dissmissProgressDialog();
                                                }
                                                break;
                                        }
                                    } else {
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
                // A status push only sets the fault state on mDeviceInfoBean when the iotId
                // matches; the rows are not refreshed.
                case "/thing/status":
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStatueBean deviceStatueBean;
                            try {
                                deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);

                                if (deviceStatueBean != null) {
                                    if (mDeviceInfoBean != null) {
                                        if (deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                            mDeviceInfoBean.setFault_state((int) deviceStatueBean.getValue());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // getExtras() and the "DetailsParaBean" parcelable are dereferenced without checks, so
        // both must be present; missing "index" or "errpEnabled" extras read as 0.
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        index = getIntent().getExtras().getInt("index");
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        // The presenter gets this activity as its view, which exposes errpEnabled through getErrp
        // and setErrp.
        presenter = new ParaSettingASXPresenter(this, mDeviceInfoBean);
        Log.e("使能开关数据校对", "errpEnabled=" + errpEnabled);
        // Registering before the rows are built means pushes that arrive during setup already
        // update errpEnabled and mDeviceInfoBean.
        intentFilter = new IntentFilter();
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        // Title becomes "<device name>-参数设置" when the group has no name, otherwise "<device
        // name>-<group name>".
        if (mDetailsParaBean.getName() == null || mDetailsParaBean.getName().equals("")) {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + "参数设置");
        } else {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + mDetailsParaBean.getName());
        }
        // The row build is posted, so it runs after initView returns and the "加载中" dialog is
        // already showing; the same runnable closes that dialog.
        showProgressDialog("加载中");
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
        // Styles the status bar through the mImmersionBar set up by the super call: tvToolbar is
        // used as the title bar and the bar takes colorPrimary.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    public void initDanChi(DeviceInfoBean mDeviceInfo) {
    }

    /**
     * Chooses the row builder by exact group name and then builds or refreshes the list. A null
     * group does nothing. A name matching no case leaves mParaSXOnebeans as it was (empty on the
     * first call) and passes a null pushName.
     */
    public void initBaoHu(DetailsParaSXBean mDetailsPara) {
        if (mDetailsPara != null) {
            String[] pushName = null;

            switch (mDetailsPara.getName()) {
                case "合相电压":
                    initCreatV(mDetailsPara);
                    pushName = voltagePushNames;
                    break;
                case "合相电流":
                    initCreatI(mDetailsPara);
                    pushName = currentPushNames;
                    break;
                // The "漏电流" and "合相视在功率" groups get rows but no push names, so pushName stays null
                // for them.
                case "漏电流":
                    initCreatLe(mDetailsPara);
                    break;
                case "合相有功总电量":
                    // isEnergyPage is never reset, so from here on every initRvPara call also
                    // sends update(0) to the adapter.
                    isEnergyPage = true;
                    initDanChi(mDeviceInfoBean);
                    initCreatE(mDetailsPara);
                    pushName = energyPushNames;

                    break;
                case "温度":
                    initCreatT(mDetailsPara);
                    pushName = temperaturePushNames;
                    break;
                case "合相视在功率":
                    initCreatP(mDetailsPara);
                    break;
            }


            // Runs for every non-null group, including unmatched names, after mParaSXOnebeans has
            // been rebuilt.
            initRvPara(pushName);


        }
    }

    /**
     * The first call creates mSxAdapter over mParaSXOnebeans with the current errpEnabled and
     * pushName and wires its callbacks. Later calls only send the list and errpEnabled again, so
     * the pushName given then does not reach the adapter.
     */
    private void initRvPara(String[] pushName) {
        if (mParaSXOnebeans != null) {
            rvPara.setLayoutManager(new LinearLayoutManager(this));
            if (mSxAdapter == null) {
                mSxAdapter = new ParaSettingSXAdapter(this, mDeviceInfoBean, mParaSXOnebeans, errpEnabled ,pushName);
                mSxAdapter.setParaBack(new ParaSettingSXAdapter.setPara() {
                    @Override
                    public void para(ParaSXOnebean mParaSXOnebean, int paraType) {

                        // paraType 0 is a value edit written under the row's value name; any other
                        // paraType is handled as the errp switch.
                        if (paraType == 0) {
                            setPara(mParaSXOnebean);
                        } else {
                            setSwitchPara(mParaSXOnebean);
                        }
                    }
                });
                // The adapter drives the progress dialog: true opens it with the text "查询", false
                // closes it.
                mSxAdapter.setShowLoading(new ParaSettingSXAdapter.showLoading() {
                    @Override
                    public void loading(boolean isShow) {
                        if (isShow) {
                            showProgressDialog("查询");
                        } else {
                            dissmissProgressDialog();

                        }
                    }
                });
                // After the adapter is attached, change animations are turned off so later
                // update() calls redraw rows in place without a cross-fade; the cast relies on the
                // default animator being a SimpleItemAnimator.
                rvPara.setAdapter(mSxAdapter);
                ((SimpleItemAnimator) rvPara.getItemAnimator()).setSupportsChangeAnimations(false);

                if (isEnergyPage) {
                    mSxAdapter.update(0);
                }
            } else {
                // The same list object goes back in, so the adapter redraws from whatever the
                // builders put into it; errpEnabled is sent again because it may have changed
                // since the adapter was built.
                mSxAdapter.update(mParaSXOnebeans);
                mSxAdapter.update(errpEnabled);
                if (isEnergyPage) {
                    mSxAdapter.update(0);
                }
            }
        }
    }

    @Override
    public void show(int code, boolean t) {

    }


    @Override
    public long getErrp() {
        return errpEnabled;
    }

    @Override
    public void setErrp(long errp) {
        // Only stores the value. The adapter and views keep the old one until updataErrp, an
        // adapter update or a rebuild sends it.
        this.errpEnabled = errp;
    }

    /**
     * Writes only the "errp" property, using the value the row computed in getErrpEnabled, and
     * labels the dialog and toasts "开启" when getErrpSwitch is true and "关闭" otherwise. errpEnabled
     * itself changes only on success, 2000 ms after the callback.
     */
    public void setSwitchPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put("errp", mParaSXOnebean.getErrpEnabled());
        Log.e("使能开关测试bug", "mParaSXOnebean.getErrpEnabled()=" + mParaSXOnebean.getErrpEnabled());
        Log.e("使能开关测试bug", "mParaSXOnebean.getErrpSwitch()=" + mParaSXOnebean.getErrpSwitch());
        showProgressDialog(mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭");
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                // The result is posted to mHandler so the dialog, toast and adapter are touched on
                // the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero code counts as failure. The adapter is reset to the unchanged
                        // errpEnabled, so the rows show the value held before the tap.
                        if (code != 0) {
                            dissmissProgressDialog();
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "失败");
                            mSxAdapter.update(errpEnabled);
                        } else {
                            // On code 0 the dialog stays up for 2000 ms before the new errp is
                            // adopted and shown; an errp broadcast in that window may already have
                            // closed it and updated errpEnabled.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "成功");
                                    errpEnabled = mParaSXOnebean.getErrpEnabled();
                                    mSxAdapter.update(errpEnabled);
                                }
                            }, 2000);

                        }
                    }
                });
            }
        });

    }

    /**
     * Sends a single property keyed by the row's value name with the row's current value; a row
     * with value name "lvp" and value 300 sends {"lvp": 300}.
     */
    private void setPara(ParaSXOnebean mParaSXOnebean) {

        Map<String, Object> map = new HashMap<>();
        map.put(mParaSXOnebean.getValueName(), mParaSXOnebean.getValue());
        showProgressDialog("设置中");
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            dissmissProgressDialog();
                            // On failure the adapter is redrawn from mParaSXOnebeans. On success
                            // nothing is redrawn; only the dialog closes and a toast shows after
                            // 2000 ms.
                            mSxAdapter.update(mParaSXOnebeans);
                            showToast("参数设置失败");
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast("参数设置成功");
                                }
                            }, 2000);

                        }
                    }
                });
            }
        });
    }

    /**
     * Apparent-power group, one row with min "0". For the compared product key it is position 13
     * and type 1 with no max set. For other keys it is position 7, type 0, and max =
     * getK1Anpei(anpei) * 3 * 220, so an integer return of 10 gives "6600".
     */
    public void initCreatP(DetailsParaSXBean mDetailsPara) {
        // Every builder resets this way, clearing in place rather than replacing, so the list
        // stays the object the adapter already holds.
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(13);
        } else {
            mParaSXOnebean.setPosition(7);
            mParaSXOnebean.setMax((DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 3 * 220) + "");
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("W");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin(0 + "");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * Temperature group, two rows: an upper limit allowed 0..100 ℃ and a lower limit allowed
     * -40..0 ℃. For the compared product key both positions are 6 higher (12 and 18 instead of 6
     * and 12) and both rows are type 1, otherwise type 0.
     */
    public void initCreatT(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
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
        mParaSXOnebean.setMax(100 + "");
        mParaSXOnebean.setMin(0 + "");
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
        mParaSXOnebean1.setMax(0 + "");
        mParaSXOnebean1.setMin(-40 + "");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean1);
    }

    /**
     * Energy group, three rows in order: a bare type 3 row with no name or value; the energy limit
     * (1..99999 kW·h, position 5 + 6 = 11 for the compared key, else 5); and a type 1 row from the
     * tec fields (1..60) with no position set.
     */
    public void initCreatE(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean0 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean0.setType(3);
        mParaSXOnebeans.add(mParaSXOnebean0);

        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(5 + 6);
        } else {
            mParaSXOnebean.setPosition(5);
        }

        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("kW·h");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax(99999 + "");
        mParaSXOnebean.setMin(1 + "");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean);


        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        // The name comes from getTecValueName and the value name from getTecName, so setPara
        // writes this row under getTecName's key.
        mParaSXOnebean1.setName(mDetailsPara.getTecValueName());
        mParaSXOnebean1.setValueName(mDetailsPara.getTecName());
        mParaSXOnebean1.setUnit(mDetailsPara.getUnitTec());
        mParaSXOnebean1.setValue(mDetailsPara.getTec());
        mParaSXOnebean1.setMax(60 + "");
        mParaSXOnebean1.setMin(1 + "");
        mParaSXOnebean1.setType(1);


        mParaSXOnebeans.add(mParaSXOnebean1);
    }

    /**
     * Leakage group: one type 1 row allowed 0..300 mA with no position; the product key is not
     * consulted.
     */
    public void initCreatLe(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("mA");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax(300 + "");
        mParaSXOnebean.setMin(0 + "");
        mParaSXOnebean.setType(1);

        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * Current group. The limit row gets max "100" and position 15 for the compared key, otherwise
     * max getK1Anpei(anpei) and position 1, with min "0" in both cases.
     */
    public void initCreatI(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(15);
            mParaSXOnebean.setMax(100 + "");
        } else {
            mParaSXOnebean.setPosition(1);
            mParaSXOnebean.setMax(DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) + "");
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("A");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin(0 + "");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean);


        // Only for other keys, a type 2 row at position 9 named "电流不平衡保护" is appended, with no
        // value or range.
        if (!mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
            mParaSXOnebean1.setPosition(9);
            mParaSXOnebean1.setName("电流不平衡保护");
            mParaSXOnebean1.setType(2);

            mParaSXOnebeans.add(mParaSXOnebean1);
        }
    }

    /**
     * Voltage group, three rows. The upper limit allows 445..475 V at position 6 for the compared
     * key or 2 otherwise. The lower limit allows 285..315 V at position 0 either way. The third
     * row, from the hvpt fields, allows 20..100 and is type 1 in every case.
     */
    public void initCreatV(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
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
        mParaSXOnebean.setMax(475 + "");
        mParaSXOnebean.setMin(445 + "");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean);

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
        mParaSXOnebean1.setMax(315 + "");
        mParaSXOnebean1.setMin(285 + "");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);

        mParaSXOnebeans.add(mParaSXOnebean1);


        ParaSXOnebean mParaSXOnebean2 = new ParaSXOnebean(errpEnabled);
        // As with the tec row, the name comes from getHvptValueName and the value name from
        // getHvptName, so setPara writes under getHvptName's key.
        mParaSXOnebean2.setName(mDetailsPara.getHvptValueName());
        mParaSXOnebean2.setValueName(mDetailsPara.getHvptName());
        mParaSXOnebean2.setUnit(mDetailsPara.getUnitHvpt());
        mParaSXOnebean2.setValue(mDetailsPara.getHvpt());
        mParaSXOnebean2.setMax(100 + "");
        mParaSXOnebean2.setMin(20 + "");
        mParaSXOnebean2.setType(1);


        mParaSXOnebeans.add(mParaSXOnebean2);

    }

    /**
     * Builds a ProtectValueView for one row, appends it at the bottom of ll_paras and tracks it in
     * viewList so updataErrp reaches it.
     */
    public void createBaoHu(ParaSXOnebean mParaSXOnebean, int type) {
        ProtectValueView protectValueView = new ProtectValueView(this);
        protectValueView.initViewValue(mDeviceInfoBean, mParaSXOnebean);
        protectValueView.setType(type);
        // "开启" or "关闭" opens the dialog with that text, "" opens it with "参数设置", and "开启失败" or
        // "关闭失败" closes it and shows a toast; any other message is ignored.
        protectValueView.setShowTip(new ProtectValueView.ShowTip() {
            @Override
            public void back(String message) {
                if (message.equals("开启") || message.equals("关闭")) {
                    showProgressDialog(message);

                } else {
                    if (message.equals("")) {
                        showProgressDialog("参数设置");
                    } else if (message.equals("开启失败") || message.equals("关闭失败")) {
                        dissmissProgressDialog();
                        showToast(message);
                    }
                }
            }
        });
        ll_paras.addView(protectValueView, ll_paras.getChildCount());
        viewList.add(protectValueView);
    }

    /**
     * Views made by createBaoHu and the rows in rvPara receive errp.
     */
    public void updataErrp(long errp) {
        if (mSxAdapter != null) {
            mSxAdapter.update(errp);
        }
        // Every tracked view gets the same value; a missing adapter or an empty list is skipped.
        if (viewList != null) {
            if (viewList.size() > 0) {
                for (int i = 0; i < viewList.size(); i++) {

                    viewList.get(i).setErrp(errp);


                }
            }
        }
    }

    /**
     * Appends an empty ProtectValueNullView at the bottom of ll_paras. It is not added to
     * viewList, so updataErrp does not reach it.
     */
    public void createNull() {
        ProtectValueNullView protectValueView = new ProtectValueNullView(this);
        ll_paras.addView(protectValueView, ll_paras.getChildCount());
    }

    /**
     * Every ProtectValueView made by createBaoHu, in creation order.
     */
    public List<ProtectValueView> viewList = new ArrayList<>();
    /**
     * Matches collected by initPush; entries remain across calls.
     */
    public List<PushEventSwitchBean> settingPush = new ArrayList<>();

    /**
     * For each name in order, adds the first bean in pushEventSwitchBeans with that event name and
     * skips names with no match, then builds a PushView for every entry in settingPush.
     * pushEventSwitchBeans has to be set first, as loadingPushs does. Example: voltagePushNames
     * with only "过压保护跳闸" present gives one PushView. Because settingPush is kept, a second call
     * adds views for the earlier matches again.
     */
    public void initPush(String[] name) {
        for (int j = 0; j < name.length; j++) {
            for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
                if (name[j].equals(pushEventSwitchBeans.get(i).getEventName())) {
                    settingPush.add(pushEventSwitchBeans.get(i));
                    break;
                }
            }
        }
        if (settingPush != null) {
            if (settingPush.size() > 0) {
                for (int i = 0; i < settingPush.size(); i++) {
                    createPush(settingPush.get(i));
                }
            }
        }
    }

    /**
     * Appends one PushView bound to the bean and this device at the bottom of ll_paras.
     */
    public void createPush(PushEventSwitchBean back) {
        PushView mPushView = new PushView(this);
        mPushView.updata(back, mDeviceInfoBean);
        ll_paras.addView(mPushView, ll_paras.getChildCount());
    }

    /**
     * A null or empty name array does nothing. Otherwise it fetches this device's push switches,
     * stores them, and on mHandler adds the matching PushViews followed by one ProtectValueView
     * built from a default ParaSXOnebean with type 3. The callback's code is not checked.
     */
    public void loadingPushs(final String[] name) {
        if (name != null) {
            if (name.length > 0) {
                QueryUitls.getPushSwitches(mDeviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                    @Override
                    public void listener(List<PushEventSwitchBean> back, int code) {
                        pushEventSwitchBeans = back;
                        // The list is reversed in place before matching. When several beans share
                        // an event name, initPush therefore picks the one that came last from
                        // getPushSwitches. back must be non-null here.
                        Collections.reverse(pushEventSwitchBeans);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initPush(name);
                                ParaSXOnebean mParaSXOnebean = new ParaSXOnebean();
                                createBaoHu(mParaSXOnebean, 3);
                            }
                        });
                    }
                });
            }
        }


    }

    /**
     * Last getPushSwitches result, reversed in place; null until loadingPushs receives a response.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;

}
