/*
 * Presenter for the parameter-settings activity. Each setting becomes a single-entry map that
 * ParaSettingAModel writes to the device, and the outcome goes back to the activity as a success
 * flag. Push-switch settings bypass the model and go through QueryUitls. Each kind of request tags
 * its view.show call with its own first argument: 0 for setPara, 1 for setParaPush and 2 for
 * setPara1. That tag lets the activity tell which request finished.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.util.Log;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.HashMap;
import java.util.Map;

public class ParaSettingAPresenter {
    private Context context;


    private ParaSettingAViewInter viewInter;
    private ParaSettingAModel model;
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * The activity passed in is both the context and the view. The bean's iotId is read on every
     * setPara and setPara1 call, so the bean must not be null.
     */
    public ParaSettingAPresenter(ParaSettingsActivity context, DeviceInfoBean mDeviceInfoBean) {
        this.context = context;
        viewInter = context;
        model = new ParaSettingAModel();
        this.mDeviceInfoBean = mDeviceInfoBean;

    }

    public void setPara(String sname, Object value) {
        Log.e("参数设置", "sname=" + sname + "-----double" + value);
        Map<String, Object> map = new HashMap<>();
        // One property per request: the map holds only the sname → value entry.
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
                // For push switches only code 6 counts as success. Every other code, 0 included,
                // is reported as failure.
                if (code == 6) {
                    viewInter.show(1, true);
                } else {
                    viewInter.show(1, false);
                }
            }
        });
    }

    /**
     * Uses the same write path and success rule (code 0) as setPara, but reports under tag 2
     * instead of 0.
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
