package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;

import java.util.List;

/**
 * Same four callbacks as AKeyViewInter: status, device list, a device's fault state and a
 * per-device int value.
 */
public interface DeviceDetailsAViewInter {
    void updataStatue(DeviceStatueBean back);

    void updataDevices(List<DeviceInfoBean> back);

    void updataFaultStatue(DeviceInfoBean deviceInfoBean, int i);

    void updateKaiguan(DeviceInfoBean deviceInfoBean, int value);
}
