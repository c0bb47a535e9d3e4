/*
 * Drives the device page. It loads the bound devices through MainAFModel, then reads each device's
 * properties, copies them into its DeviceInfoBean with setProperties, and tells the view to
 * refresh that row. setProperties is static and package-visible, so AKeyPresenter reuses the same
 * mapping.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import org.json.JSONObject;

/**
 * 设备页：账号下的设备列表，各设备的运行状态、开关、信号和故障信息。结果都在主线程交给 view。
 */
public class MainAFPresenter {
    private final MainAFViewInter view;
    private final MainAFModel model = new MainAFModel();

    public MainAFPresenter(MainAFViewInter view) {
        this.view = view;
    }

    /**
     * 设备列表；失败时为空列表。
     */
    public void listByAccount() {
        model.listByAccount((back, code) -> view.updataDevices(back));
    }

    /**
     * 查询设备 p（列表位置）的属性，写进 bean 后更新该行。
     */
    public void query(final DeviceInfoBean bean, final int p) {
        QueryUitls.getProperties(bean.getIotId(), (back, code) -> {
            // A failed query leaves the bean and its row as they were.
            if (code == 0) {
                setProperties(bean, back);
                view.updataFaultStatue(bean, p);
                view.updateKaiguan(bean, p);
                view.updateSignal(bean, p);
            }
        });
    }

    /**
     * 离线设备不向云端查询，在本地判定：没有信号。
     */
    public static int getLocakSignal(Context context, DeviceInfoBean bean) {
        // context is not used; the signal is always set to 0 and then returned.
        bean.setSignal(0);
        return bean.getSignal();
    }

    /**
     * 把属性 {属性名: {value, time}} 写进 bean：运行状态和开关按产品的属性名；三相的信号等在 rbtn、
     * 故障信息为 rerror，其它产品为 si、ei。没有的属性不改。
     */
    static void setProperties(DeviceInfoBean bean, JSONObject properties) {
        String pk = bean.getProductKey();
        // Parameter type 3 selects the three-phase key names.
        boolean sx = DeviceTypePara.getParaType(pk) == 3;
        JSONObject item = properties.optJSONObject(DeviceTypePara.getRunning_state_code(pk));
        if (item != null) {
            bean.setFault_state(item.optInt("value"));
        }
        item = properties.optJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(pk));
        if (item != null) {
            bean.setKaiguan(item.optInt("value"));
        }
        item = properties.optJSONObject(sx ? "rerror" : "ei");
        if (item != null) {
            bean.setEi(item.optInt("value"));
        }
        item = properties.optJSONObject(sx ? "rbtn" : "si");
        // value must itself be a JSON object; otherwise nothing below is changed.
        JSONObject si = item == null ? null : item.optJSONObject("value");
        if (si != null) {
            // A three-phase reply {"rbtn":{"value":{"single":3,"Version":"x"}}} sets signal 3 and
            // ver "x". Other products read bs and Ver from si. Keys missing inside value become 0
            // or an empty string.
            bean.setSignal(si.optInt(sx ? "single" : "bs"));
            bean.setDevicType(si.optInt("type"));
            bean.setVer(si.optString(sx ? "Version" : "Ver"));
            bean.setAnpei(si.optInt("size"));
            bean.setCid(si.optString("CID"));
        }
    }
}
