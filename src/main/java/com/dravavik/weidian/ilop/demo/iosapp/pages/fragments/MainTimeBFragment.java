/*
 * Lists the cloud-side timers of one device and lets the user add, edit, switch or delete them
 * through TimeBFPresenter, reusing MainTimeAFragment's row and dialog helpers. The product key
 * goes with each add and switch call instead of being set on the presenter. Every presenter result
 * is shown as a toast and followed by a full reload.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.TimeBFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.TimeBFViewInter;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端定时（MainTimeActivity 第 1 页）：经 TimeBFPresenter 列出、添加、修改（点时间）、开关、删除，
 * 每次结果提示后重新读取列表。标题栏的添加由 MainTimeActivity 以 onActivityResult(1000, 1001) 转来。
 */
public class MainTimeBFragment extends BaseFragment implements TimeBFViewInter {

    LinearLayout llTimes;
    TextView tvNothing;
    private TimeBFPresenter presenter;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Latest list from the presenter; the row indexes point into it.
     */
    private List<TimeInfoBean> times = new ArrayList<>();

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
        presenter = new TimeBFPresenter(this);
    }

    @Override
    protected void initBaseData() {
        presenter.listTimes(mDeviceInfoBean.getIotId());
    }

    @Override
    public void updataTimes(List<TimeInfoBean> back) {
        times = back;
        MainTimeAFragment.showTimes(llTimes, tvNothing, times, (p, code) -> {
            // The bean is looked up at tap time from the same list that built the rows.
            TimeInfoBean bean = times.get(p);
            if (code == 0) {
                presenter.openOrCloseTime(mDeviceInfoBean.getIotId(), bean, mDeviceInfoBean.getProductKey());
            } else if (code == 1) {
                // Deletion needs only the item's sceneId.
                presenter.deletTime(mDeviceInfoBean.getIotId(), bean.getSceneId());
            } else {
                // Editing reuses addTime with type 1, on the same bean the dialog has just
                // changed.
                MainTimeAFragment.showTimeDialog(getActivity(), "修改定时", bean, (back1, code1) ->
                        presenter.addTime(mDeviceInfoBean.getIotId(), back1, 1, mDeviceInfoBean.getProductKey()));
            }
        });
    }

    /**
     * type 4、5 的 code 为 addTime 的 type：0 添加，1 修改
     */
    @Override
    public void show(int type, int code) {
        // Type 5 with code 1 shows "修改失败", while type 4 with code 0 falls back to RESULTS[4],
        // "添加成功".
        showToast(type >= 4 && code == 1 ? (type == 4 ? "修改成功" : "修改失败") : MainTimeAFragment.RESULTS[type]);
        presenter.listTimes(mDeviceInfoBean.getIotId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Unlike device timers, a new cloud timer gets no timer number. It starts switched on
            // and visible.
            TimeInfoBean bean = new TimeInfoBean();
            bean.setTimer_switch(1);
            bean.setTimer_vis(1);
            MainTimeAFragment.showTimeDialog(getActivity(), "添加定时", bean, (back, code) ->
                    presenter.addTime(mDeviceInfoBean.getIotId(), back, 0, mDeviceInfoBean.getProductKey()));
        }
    }
}
