/*
 * The page keeps one JSONObject, props, as its copy of the device's properties. initBaseData fills
 * it from the cloud, the receiver merges later pushes into it, and render turns it into the
 * header, the protection-switch string and the paras list. Rows are rebuilt as plain TextViews in
 * llParas each time, so a row's index is its position in paras. The header text comes only from
 * mDeviceInfoBean. The host activity must implement B, since render and onActivityResult cast to
 * it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.DeviceDetailsAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设备详情第一页：设备的在线、开关和运行状态，各参数的当前值；点参数打开它的设置页（ParaSettingsActivity）。
 * 属性从云端读取，之后跟随 /thing/properties、/thing/status 本地广播更新。读到的保护开关串交给宿主（B.back），
 * 供“其他设置”使用。
 */
public class DeviceDetailsAFragment extends BaseFragment implements DeviceDetailsAViewInter {

    public interface B {
        void back(String value, int code);
    }

    /**
     * Set from the arguments in initView; its status, kaiguan and fault fields are overwritten in
     * place as updates arrive.
     */
    protected DeviceInfoBean mDeviceInfoBean;
    TextView tvStatue, tvKaiguan, tvFault;
    LinearLayout llParas;
    //设备属性：属性名 -> 值
    protected final JSONObject props = new JSONObject();
    /**
     * False until the first successful cloud read. While it is false, pushed properties are stored
     * but the page is not rebuilt.
     */
    private boolean loaded;
    private final List<DetailsParaBean> paras = new ArrayList<>();
    /**
     * The last switch string built by render or returned by a settings page; it is passed to each
     * settings page this fragment opens.
     */
    private String warning_protect_switch = "";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String value = intent.getStringExtra("value");
                // Status broadcasts only refresh the header and return before the property merge.
                if ("/thing/status".equals(intent.getAction())) {
                    updataStatue(SubscribeParsingUtils.getDeviceStatue(value));
                    return;
                }
                for (DevicePropertiesBean bean : SubscribeParsingUtils.getDevicePropertiesBean(value)) {
                    // Only this device's properties are kept. JSONObject values are skipped, so
                    // nested properties never enter props.
                    if (bean.getIotId().equals(mDeviceInfoBean.getIotId()) && !(bean.getValue() instanceof JSONObject)) {
                        props.put(bean.getName(), bean.getValue());
                    }
                }
                if (loaded) {
                    render();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_device_details_a;
    }

    @Override
    public void findById() {
        tvStatue = view.findViewById(R.id.tv_statue);
        tvKaiguan = view.findViewById(R.id.tv_kaiguan);
        tvFault = view.findViewById(R.id.tv_fault);
        llParas = view.findViewById(R.id.ll_paras);
    }

    @Override
    protected void initView() {
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        showHead();
        IntentFilter filter = new IntentFilter("/thing/properties");
        filter.addAction("/thing/status");
        // Paired with unregisterReceiver in onDestroy; both go through the activity's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        // Only the online status is taken from the account's device list; the other fields of the
        // returned beans are ignored.
        new MainAFModel().listByAccount((back, code) -> updataDevices(back));
    }

    @Override
    protected void initBaseData() {
        QueryUitls.getProperties(mDeviceInfoBean.getIotId(), (back, code) -> {
            // On failure, or once the fragment is detached, loaded stays false, so later pushes
            // are stored but nothing is drawn.
            if (code != 0 || getActivity() == null) {
                return;
            }
            try {
                for (Iterator<String> it = back.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // Each cloud entry must be an object whose value field is taken. A non-object
                    // entry throws and skips the rest, but loaded is still set below.
                    props.put(name, back.getJSONObject(name).opt("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loaded = true;
            render();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * 按属性重建页面：状态、保护开关串、参数列表。参数的属性名按产品类型（K1 类即 1、5 与其它）。
     */
    protected void render() {
        renderHead();
        String pk = mDeviceInfoBean.getProductKey();
        // Types 1 and 5 share the K1 property names; types 0, 2 and 3 use the long names.
        int type = DeviceTypePara.getParaType(pk);
        // Example: pws 5 and spws 3 give "0000" + "000000101" + "0000011", 20 characters in all.
        boolean k1 = type == 1 || type == 5;
        //K1 类的开关串由 pws（第 4~12 位）和 spws（第 13~19 位）拼成
        warning_protect_switch = k1 ? "0000" + bits(props.optInt("pws"), 9) + bits(props.optInt("spws"), 7)
                : props.optString("warning_protect_switch");
        ((B) getActivity()).back(warning_protect_switch, 0);
        // Cleared first because render runs again for every pushed batch of properties.
        paras.clear();
        // Each names array holds min protection, max protection, min warning and max warning, in
        // that order; null marks a limit the row does not have.
        para("电压", "V", "LineVoltage", k1 ? new String[]{"lvp", "hvp", "lvw", "hvw"}
                : new String[]{"low_limit_votage", "hign_limit_votage", "low_vatage_warning", "hign_votage_warning"});
        para("电流", "A", "LineCurrent", k1 ? new String[]{null, "ocp", null, "ocw"}
                : new String[]{null, "LineCurrentThreshold", null, "current_warning"});
        para("有功功率", "W", "LinePower", k1 ? new String[]{null, "olp", null, "olw"}
                : new String[]{null, "LinePowerThreshold", null, "power_warning"});
        para("用电量", "kW·h", "LineElectricityQuantity", k1 ? new String[]{null, "elp", null, "elw"}
                : new String[]{null, "limit_power", null, "ele_warning"});
        para("温度", "℃", "LineTemperature", k1 ? new String[]{null, "htp", "ltw", "htw"}
                : new String[]{null, "limit_temperature", "low_temperatur_warning", "hign_temperature_warning"});
        if (k1) {
            para("漏电电流", "mA", "LineLeakage", new String[]{null, "lp", null, "lw"});
            para("电量上报频率", "分钟", "rate", new String[]{null, "rate", null, null});
        }
        showParas();
    }

    protected void renderHead() {
        String pk = mDeviceInfoBean.getProductKey();
        updataFaultStatue(mDeviceInfoBean, props.optInt(DeviceTypePara.getRunning_state_code(pk)));
        updateKaiguan(mDeviceInfoBean, props.optInt(DeviceTypePara.getCircuitBreakerReclosingState(pk)));
    }

    /**
     * Only left-pads with zeros: a value wider than length is kept whole, and a negative int gives
     * 32 characters.
     */
    private static String bits(int value, int length) {
        String s = Integer.toBinaryString(value);
        while (s.length() < length) {
            s = "0" + s;
        }
        return s;
    }

    private void para(String name, String unit, String valueName, String[] names) {
        DetailsParaBean bean = new DetailsParaBean(name, unit, names[0], names[1], names[2], names[3]);
        // A missing value shows "--"; a missing or null limit name gives 0.
        bean.setValueStr(props.optString(valueName, "--"));
        bean.setMinValue(props.optDouble(names[0], 0));
        bean.setMaxValue(props.optDouble(names[1], 0));
        bean.setMinValueWarning(props.optInt(names[2]));
        bean.setMaxValueWarning(props.optInt(names[3]));
        paras.add(bean);
    }

    private void showParas() {
        llParas.removeAllViews();
        for (int i = 0; i < paras.size(); i++) {
            // index is captured per row, and the click reads paras at click time, so a bean
            // replaced by onActivityResult is the one sent next.
            final int index = i;
            DetailsParaBean bean = paras.get(i);
            addRow(bean.getName() + "：" + bean.getValueStr() + " " + bean.getUnit(), v -> {
                Intent intent = new Intent(getActivity(), ParaSettingsActivity.class);
                intent.putExtra("DetailsParaBean", paras.get(index));
                intent.putExtra("warning_protect_switch", warning_protect_switch);
                intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                intent.putExtra("index", index);
                // Started from the activity, so the result goes to the host's onActivityResult;
                // this fragment sees it only if the host passes it on.
                getActivity().startActivityForResult(intent, 1001);
            });
        }
    }

    protected void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextSize(16);
        row.setPadding(32, 28, 32, 28);
        row.setOnClickListener(listener);
        llParas.addView(row);
    }

    /**
     * 设置页的结果（resultCode 1000）：新的保护开关串；单参数设置页（请求码 1001）还带回改过的参数。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without resultCode 1000, or without a switch string, are ignored entirely.
        if (resultCode != 1000 || data == null || data.getStringExtra("warning_protect_switch") == null) {
            return;
        }
        warning_protect_switch = data.getStringExtra("warning_protect_switch");
        ((B) getActivity()).back(warning_protect_switch, 0);
        if (requestCode == 1001) {
            // Replaces the row at the returned index (default 0) and redraws from paras without
            // reading props again.
            paras.set(data.getIntExtra("index", 0), data.getParcelableExtra("DetailsParaBean"));
            showParas();
        }
    }

    private void showHead() {
        int status = mDeviceInfoBean.getStatus();
        // Status 1, 3 and 8 have their own labels; every other value, including 0, shows as not
        // activated.
        tvStatue.setText(status == 1 ? "在线" : status == 3 ? "离线" : status == 8 ? "禁用" : "未激活");
        tvKaiguan.setText(mDeviceInfoBean.getKaiguan() == 1 ? "合闸" : "分闸");
        tvFault.setText(mDeviceInfoBean.getFault_state() == 0 ? "运行正常" : "故障");
    }

    @Override
    public void updataStatue(DeviceStatueBean back) {
        if (back.getIotId().equals(mDeviceInfoBean.getIotId())) {
            mDeviceInfoBean.setStatus(back.getValue());
            showHead();
        }
    }

    @Override
    public void updataDevices(List<DeviceInfoBean> back) {
        for (DeviceInfoBean bean : back) {
            // The getActivity check skips updates that arrive after the fragment has left its
            // activity.
            if (bean.getIotId().equals(mDeviceInfoBean.getIotId()) && getActivity() != null) {
                mDeviceInfoBean.setStatus(bean.getStatus());
                showHead();
            }
        }
    }

    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean, int i) {
        // Also repaints the header, so renderHead repaints it twice, once for each value.
        deviceInfoBean.setFault_state(i);
        showHead();
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean, int value) {
        deviceInfoBean.setKaiguan(value);
        showHead();
    }
}
