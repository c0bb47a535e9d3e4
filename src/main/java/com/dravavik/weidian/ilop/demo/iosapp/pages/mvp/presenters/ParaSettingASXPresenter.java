/*
 * Presenter for the SX parameter-settings activity. It reuses ParaSettingAModel and the
 * ParaSettingAViewInter view contract: each setting is sent as a one-entry map keyed by the
 * property name. Push switches go through QueryUitls instead. Results reach the activity as
 * show(tag, success), with tag 0 for setPara, 1 for setParaPush and 2 for setPara1.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.util.Log;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.HashMap;
import java.util.Map;

public class ParaSettingASXPresenter {
    private Context context;


    private ParaSettingAViewInter viewInter;
    private ParaSettingAModel model;
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * The activity must implement ParaSettingAViewInter. The bean supplies the iotId for every
     * property write, so it must be non-null.
     */
    public ParaSettingASXPresenter(ParaSettingsSXActivity context, DeviceInfoBean mDeviceInfoBean) {
        this.context = context;
        viewInter = context;
        model = new ParaSettingAModel();
        this.mDeviceInfoBean = mDeviceInfoBean;

    }

    public void setPara(String sname, Object value) {
        Log.e("参数设置", "sname=" + sname + "-----double" + value);
        Map<String, Object> map = new HashMap<>();
        map.put(sname, value);
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                if (code == 0) {
                    viewInter.show(0, true);
                } else {
                    viewInter.show(0, false);
                }
            }
        });
    }

    public void setParaPush(String iotId, PushEventSwitchBean pushEventSwitchBean) {
        QueryUitls.setPushSwitch(iotId, pushEventSwitchBean, new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                // Push switches succeed only on code 6. Any other code, including 0, shows as
                // failure.
                if (code == 6) {
                    viewInter.show(1, true);
                } else {
                    viewInter.show(1, false);
                }
            }
        });
    }

    /**
     * Same single-property write and code-0 success test as setPara, reported under tag 2.
     */
    public void setPara1(String sname, Object value) {
        Log.e("参数设置", "sname=" + sname + "-----double" + value);
        Map<String, Object> map = new HashMap<>();
        map.put(sname, value);
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                if (code == 0) {
                    viewInter.show(2, true);
                } else {
                    viewInter.show(2, false);
                }
            }
        });
    }


}
