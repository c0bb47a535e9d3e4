/*
 * Shows the three-phase device's parameter groups as tappable rows and keeps the protection-enable
 * value errp in sync with the host activity. render reads each group from the inherited props
 * object through group, adds one row per group with row, and reports errp to the host through
 * C.back. onActivityResult writes a changed errp back into props and reports it again. The host
 * activity must implement C, because both places cast getActivity() to it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsSX1Activity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;

import org.json.JSONException;

/**
 * 三相（SX）设备的详情第一页：同 DeviceDetailsAFragment 的状态，参数按组列出；点一组打开它的设置页
 * （合相有功总电量带电量计量，用 ParaSettingsSX1Activity，其它组用 ParaSettingsSXActivity）。
 * 读到的保护使能码 errp 交给宿主（C.back），供“故障保护”使用。
 */
public class DeviceDetailsASXFragment extends DeviceDetailsAFragment {

    /**
     * Callback the host activity implements; this fragment passes code 0 in both of its calls.
     */
    public interface C {
        void back(long errp, int code);
    }

    private long errpEnabled;

    @Override
    protected void render() {
        renderHead();
        // optLong gives 0 when errp is missing. The value is kept in a field so that each row's
        // click can pass the current one.
        errpEnabled = props.optLong("errp");
        ((C) getActivity()).back(errpEnabled, 0);
        llParas.removeAllViews();
        DetailsParaSXBean v = group("合相电压", "V", "LineVoltage", "过压保护", "hvp", "欠压保护", "lvp");
        v.setHvptNames("vpt", "过压保护时间", "s");
        v.setHvpt(props.optInt("vpt"));
        row(v);
        row(group("合相电流", "A", "LineCurrent", "过流保护", "lc", null, null));
        row(group("漏电流", "mA", "LineLeakage", "漏电保护", "lw", null, null));
        DetailsParaSXBean e = group("合相有功总电量", "kW·h", "LineElectricityQuantity", "电量保护", "elp", null, null);
        e.setTecNames("tec", "电量上报频率", "分钟");
        e.setTec(props.optInt("tec"));
        row(e);
        row(group("温度", "℃", "LineTemperature", "过温保护", "htp", "低温保护", "ltp"));
        row(group("合相视在功率", "W", "LinePower", "过载保护", "thpower", null, null));
    }

    private DetailsParaSXBean group(String name, String unit, String valueName, String maxName, String maxValueName, String minName, String minValueName) {
        DetailsParaSXBean bean = new DetailsParaSXBean(name, maxName, maxValueName, minName, minValueName);
        // A missing value keeps the placeholder, so no LineVoltage gives "-- V". Missing limits
        // become 0.
        bean.setValueStr(props.optString(valueName, "--") + " " + unit);
        bean.setMaxValue(props.optDouble(maxValueName, 0));
        bean.setMinValue(props.optDouble(minValueName, 0));
        return bean;
    }

    private void row(DetailsParaSXBean bean) {
        addRow(bean.getName() + "：" + bean.getValueStr(), view -> {
            // The energy group is matched by its display name, so renaming it in render would send
            // it to the other settings page.
            Intent intent = new Intent(getActivity(), bean.getName().equals("合相有功总电量") ? ParaSettingsSX1Activity.class : ParaSettingsSXActivity.class);
            intent.putExtra("DetailsParaBean", bean);
            intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
            intent.putExtra("errpEnabled", errpEnabled);
            startActivity(intent);
        });
    }

    /**
     * “故障保护”的结果（resultCode 1000）：新的 errp。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1000 && data != null && data.hasExtra("errpEnabled")) {
            // props is updated too, so a later render reads the new errp instead of the old one.
            errpEnabled = data.getLongExtra("errpEnabled", errpEnabled);
            try {
                props.put("errp", errpEnabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((C) getActivity()).back(errpEnabled, 0);
        }
    }
}
