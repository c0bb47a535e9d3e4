package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;

import java.util.List;

/**
 * View contract with one callback, which receives the device list.
 */
public interface MainBFViewInter {
    void updataDevices(List<DeviceInfoBean> back);
}
