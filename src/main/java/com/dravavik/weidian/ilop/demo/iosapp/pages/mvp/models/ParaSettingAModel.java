/*
 * Writes a set of property values to one device by passing them, with the callback, straight to
 * QueryUitls.setProperties.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models;

import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.Map;

/**
 * 参数设置页的设备属性写入
 */
public class ParaSettingAModel extends BaseModel {

    /**
     * 设置设备属性（/thing/properties/set），主线程回调，code 0 成功，否则为网关错误码。
     */
    public void setPara(String iotId, Map<String, Object> items, CallBack1<Integer> callBack1) {
        QueryUitls.setProperties(iotId, items, callBack1);
    }
}
