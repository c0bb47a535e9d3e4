/*
 * Connects the timer page's fragment to MainAFModel. The fragment is stored through its
 * MainBFViewInter type and receives the device list when the request ends.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MainBFViewInter;

import java.util.List;

/**
 * 定时页的设备列表：账号下的设备经 MainAFModel 读取，在主线程交给 updataDevices（失败时为空列表）。
 */
public class MainBFPresenter {
    private MainBFViewInter viewInter;
    private MainAFModel model = new MainAFModel();

    public MainBFPresenter(MainBFragment mainBFragment) {
        viewInter = mainBFragment;
    }

    public void listByAccount() {
        model.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(List<DeviceInfoBean> back, int code) {
                // This anonymous callback runs on the main thread, because MainAFModel posts its
                // result there.
                viewInter.updataDevices(back);
            }
        });
    }
}
