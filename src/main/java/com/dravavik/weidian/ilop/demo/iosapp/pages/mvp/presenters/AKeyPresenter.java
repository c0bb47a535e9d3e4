/*
 * Loads the account's devices and, for each device, its properties for the one-key switch page.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.AKeyViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

/**
 * 一键开关页：设备列表和各设备的运行状态、开关。结果都在主线程交给 view。
 */
public class AKeyPresenter {
    private final AKeyViewInter view;
    private final MainAFModel model = new MainAFModel();

    public AKeyPresenter(AKeyViewInter view) {
        this.view = view;
    }

    public void listByAccount() {
        // The status code is ignored, so on failure the view gets the empty list.
        model.listByAccount((back, code) -> view.updataDevices(back));
    }

    public void query(final DeviceInfoBean bean, final int p) {
        QueryUitls.getProperties(bean.getIotId(), (back, code) -> {
            if (code == 0) {
                // Uses the same property mapping as the device page, but only the fault-state and
                // switch parts of the row are refreshed, not the signal. A failed query changes
                // nothing.
                MainAFPresenter.setProperties(bean, back);
                view.updataFaultStatue(bean, p);
                view.updateKaiguan(bean, p);
            }
        });
    }
}
