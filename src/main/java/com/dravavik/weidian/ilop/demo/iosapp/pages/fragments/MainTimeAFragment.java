/*
 * Lists the timers stored on the device and lets the user add, switch or delete them through
 * TimeAFPresenter. The presenter hands back the shown timers and the hidden slots as two lists.
 * After each presenter result, show posts a toast and asks for the list again, and updataTimes
 * rebuilds the rows from that reply. The static helpers showTimes, days and showTimeDialog are
 * also used by MainTimeBFragment, so changing them affects both tabs.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.TimeAFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.TimeAFViewInter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备定时（MainTimeActivity 第 0 页）：设备属性里的定时，经 TimeAFPresenter 列出、添加、开关、删除，
 * 每次结果提示后重新读取列表。标题栏的添加由 MainTimeActivity 以 onActivityResult(1000, 1000) 转来。
 * 定时列表行与定时对话框两个定时页共用。
 */
public class MainTimeAFragment extends BaseFragment implements TimeAFViewInter {

    /**
     * show 的 type（0 到 9）对应的提示
     */
    static final String[] RESULTS = {"设置成功", "设置失败", "删除成功", "删除失败", "添加成功", "添加失败",
            "添加成功", "添加失败", "设置成功", "设置失败"};

    LinearLayout llTimes;
    TextView tvNothing;
    private TimeAFPresenter presenter;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Timers currently shown, in row order; a row's index p indexes this list.
     */
    private List<TimeInfoBean> shows = new ArrayList<>();
    /**
     * Hidden timers, whose numbers are reused first when a timer is added.
     */
    private List<TimeInfoBean> hides = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_time;
    }

    @Override
    public void findById() {
        llTimes = view.findViewById(R.id.ll_times);
        tvNothing = view.findViewById(R.id.tv_nothing);
    }

    @Override
    protected void initView() {
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        presenter = new TimeAFPresenter(this);
        presenter.setDeviceInfoBean(mDeviceInfoBean);
    }

    @Override
    protected void initBaseData() {
        presenter.listTimes(mDeviceInfoBean.getIotId());
    }

    @Override
    public void updataTimes(Map<String, List<TimeInfoBean>> back) {
        // Both lists are replaced, not merged, so the rows and later index lookups all use this
        // latest reply.
        shows = back.get("show");
        hides = back.get("hide");
        showTimes(llTimes, tvNothing, shows, (p, code) -> {
            if (code == 0) {
                // p is the row index into shows and is also passed on to the presenter.
                presenter.openOrCloseTime(mDeviceInfoBean.getIotId(), shows.get(p), p);
            } else if (code == 1) {
                presenter.deletTime(mDeviceInfoBean.getIotId(), shows.get(p), p);
            }
        });
    }

    @Override
    public void show(int type, int code) {
        // type must lie within RESULTS, 0 to 9. For example, type 4 shows "添加成功".
        showToast(RESULTS[type]);
        presenter.listTimes(mDeviceInfoBean.getIotId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // 新定时用第一个空位的编号，没有空位时用最大编号加 1
            int num = 1;
            for (TimeInfoBean bean : shows) {
                // num ends as the largest timer_num plus 1, and is at least 1. Shown numbers 1, 2
                // and 4 give 5, and an empty list gives 1.
                num = Math.max(num, bean.getTimer_num() + 1);
            }
            TimeInfoBean bean = new TimeInfoBean();
            // A hidden slot wins over num. With hides holding number 3, the new timer gets 3 even
            // when num is 5.
            bean.setTimer_num(hides.isEmpty() ? num : hides.get(0).getTimer_num());
            // New timers start switched on and visible.
            bean.setTimer_switch(1);
            bean.setTimer_vis(1);
            showTimeDialog(getActivity(), "添加定时", bean,
                    (back, code) -> presenter.addTime(mDeviceInfoBean.getIotId(), back, shows.size()));
        }
    }

    /**
     * 列出定时：每行点开关回调 code 0，点删除 code 1，点时间 code 2，back 为行号
     */
    static void showTimes(LinearLayout llTimes, TextView tvNothing, List<TimeInfoBean> list, final CallBack1<Integer> callBack1) {
        // Rows are rebuilt from scratch on every call, and tvNothing is shown only when the list
        // is empty.
        llTimes.removeAllViews();
        tvNothing.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < list.size(); i++) {
            final int p = i;
            TimeInfoBean bean = list.get(i);
            // Inflated with attachToRoot false so the parent's layout params apply; the row is
            // added explicitly below.
            View row = LayoutInflater.from(llTimes.getContext()).inflate(R.layout.aa_item_time, llTimes, false);
            TextView tvTime = row.findViewById(R.id.tv_time);
            // For 7:05 with action 1 and dayStr "1010000", this gives "07:05  合闸" above "周一 周三".
            // Any action other than 1 shows 分闸.
            tvTime.setText(String.format(Locale.US, "%02d:%02d  %s\n%s", bean.getHour(), bean.getMinute(),
                    bean.getAction() == 1 ? "合闸" : "分闸", days(bean.getDayStr())));
            tvTime.setOnClickListener(v -> callBack1.listener(p, 2));
            Switch swSwitch = row.findViewById(R.id.sw_switch);
            swSwitch.setChecked(bean.getTimer_switch() == 1);
            swSwitch.setOnClickListener(v -> callBack1.listener(p, 0));
            row.findViewById(R.id.tv_delete).setOnClickListener(v -> callBack1.listener(p, 1));
            llTimes.addView(row);
        }
    }

    /**
     * dayStr 的显示："仅一次"、"每天" 或 "周一 周三"
     */
    static String days(String dayStr) {
        // No '1' at all means a one-time timer; this also covers an empty string.
        if (!dayStr.contains("1")) {
            return "仅一次";
        }
        // Only reached when there is at least one '1'. No '0' means every character is set.
        if (!dayStr.contains("0")) {
            return "每天";
        }
        StringBuilder builder = new StringBuilder();
        // Reads exactly seven characters, Monday first, so dayStr must be at least 7 long here.
        // "0000011" gives "周六 周日".
        for (int i = 0; i < 7; i++) {
            if (dayStr.charAt(i) == '1') {
                builder.append(builder.length() == 0 ? "周" : " 周").append("一二三四五六日".charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * 选择时间、重复的星期（都不选为只执行一次）与动作；确定后写入 bean 并回调
     */
    @SuppressWarnings("deprecation")
    static void showTimeDialog(Context context, String title, final TimeInfoBean bean, final CallBack1<TimeInfoBean> callBack1) {
        View layout = LayoutInflater.from(context).inflate(R.layout.aa_dialog_time, null);
        final TimePicker tpTime = layout.findViewById(R.id.tp_time);
        tpTime.setIs24HourView(true);
        tpTime.setCurrentHour(bean.getHour());
        tpTime.setCurrentMinute(bean.getMinute());
        int[] ids = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6, R.id.cb_7};
        final CheckBox[] checkBoxes = new CheckBox[7];
        for (int i = 0; i < 7; i++) {
            checkBoxes[i] = layout.findViewById(ids[i]);
            // Each checkbox mirrors one character of dayStr, so the bean must already carry a
            // dayStr of at least seven characters.
            checkBoxes[i].setChecked(bean.getDayStr().charAt(i) == '1');
        }
        final RadioGroup rgAction = layout.findViewById(R.id.rg_action);
        rgAction.check(bean.getAction() == 1 ? R.id.rb_on : R.id.rb_off);
        new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Rebuilds a seven-character dayStr in checkbox order, with '1' for each
                    // checked box.
                    StringBuilder dayStr = new StringBuilder();
                    for (CheckBox checkBox : checkBoxes) {
                        dayStr.append(checkBox.isChecked() ? '1' : '0');
                    }
                    bean.setHour(tpTime.getCurrentHour());
                    bean.setMinute(tpTime.getCurrentMinute());
                    bean.setDayStr(dayStr.toString());
                    // cycle is 0 when no day is checked, which is a one-time timer, and 1
                    // otherwise. weekStr stores the same text that days() shows in the rows.
                    bean.setCycle(dayStr.indexOf("1") < 0 ? 0 : 1);
                    bean.setWeekStr(days(bean.getDayStr()));
                    bean.setAction(rgAction.getCheckedRadioButtonId() == R.id.rb_on ? 1 : 0);
                    // The bean passed in is changed and handed back. Callers editing a list item
                    // therefore see the change before any reply arrives.
                    callBack1.listener(bean, 0);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
