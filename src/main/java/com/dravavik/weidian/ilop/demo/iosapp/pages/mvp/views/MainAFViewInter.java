package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;

import java.util.List;

/**
 * Adds a per-device signal value to the status, fault, switch and device-list callbacks that the
 * other device views also declare.
 */
public interface MainAFViewInter {
    void updataStatue(DeviceStatueBean back);

    void updataFaultStatue(DeviceInfoBean deviceInfoBean, int i);

    void updateSignal(DeviceInfoBean deviceInfoBean, int value);

    void updateKaiguan(DeviceInfoBean deviceInfoBean, int switchValue);

    void updataDevices(List<DeviceInfoBean> back);
}
