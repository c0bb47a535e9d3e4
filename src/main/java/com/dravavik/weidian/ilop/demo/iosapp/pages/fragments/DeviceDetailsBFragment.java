/*
 * Loads the device's properties once and fills a yearly panel (last year, this year) and a monthly
 * panel with energy totals. It also opens the device-users and push-settings pages with the same
 * DeviceInfoBean. initView reads the bean from the arguments, and initBaseData relies on it for
 * the iotId.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.TotlePanel1View;
import com.dravavik.weidian.ilop.demo.iosapp.pages.TotlePanelView;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DeviceUsersActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.PushSwitchActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.charts.entity.SourceEntity;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 设备详情第二页：用电量统计（去年/今年、本月，来自设备属性 ele_last_year、ele_year、ele_month），
 * 以及设备用户、推送设置的入口。
 */
public class DeviceDetailsBFragment extends BaseFragment {

    TotlePanelView panelYear;
    TotlePanel1View panelMonth;
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * 用电量显示为两位小数
     */
    public static String getFloatValueToStr(float value) {
        // Locale.US keeps a dot as the decimal separator whatever the phone's language, so 3.456f
        // gives "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_device_details_b;
    }

    @Override
    public void findById() {
        panelYear = view.findViewById(R.id.panel_year);
        panelMonth = view.findViewById(R.id.panel_month);
        TextView tvUsers = view.findViewById(R.id.tv_users);
        TextView tvPush = view.findViewById(R.id.tv_push);
        // The lambdas read mDeviceInfoBean when tapped, so it only has to be set by then, not when
        // findById runs.
        tvUsers.setOnClickListener(v -> startActivity(new Intent(getActivity(), DeviceUsersActivity.class).putExtra("DeviceInfoBean", mDeviceInfoBean)));
        tvPush.setOnClickListener(v -> startActivity(new Intent(getActivity(), PushSwitchActivity.class).putExtra("DeviceInfoBean", mDeviceInfoBean)));
    }

    @Override
    protected void initView() {
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        panelYear.setmNameTv("年用电量");
        panelYear.setDate("去年", "今年");
        panelMonth.setmNameTv("月用电量");
        panelMonth.setDate("本月", null);
    }

    @Override
    protected void initBaseData() {
        QueryUitls.getProperties(mDeviceInfoBean.getIotId(), (back, code) -> {
            // The reply arrives later. getActivity() is null once the fragment is detached, and in
            // that case the panels are left untouched.
            if (code == 0 && getActivity() != null) {
                panelYear.setData(new SourceEntity.Source(value(back, "ele_last_year"), value(back, "ele_year")), 0);
                // The month panel shows a single value, so 0 fills the second slot.
                panelMonth.setData(new SourceEntity.Source(value(back, "ele_month"), 0), 0);
            }
        });
    }

    /**
     * Each property arrives as {value, time}. A missing property or value reads as 0.
     */
    private static float value(JSONObject properties, String name) {
        JSONObject item = properties.optJSONObject(name);
        return item == null ? 0 : (float) item.optDouble("value", 0);
    }
}
