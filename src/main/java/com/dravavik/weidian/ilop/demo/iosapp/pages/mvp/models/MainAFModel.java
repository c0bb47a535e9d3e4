/*
 * Fetches the devices bound to the account in one request and turns the reply into DeviceInfoBean
 * objects, which are delivered on the main thread.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models;

import com.alibaba.fastjson.JSON;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAFModel extends BaseModel {

    /**
     * 账号下的设备列表，code 0 成功；失败时为空列表和错误码。
     */
    public void listByAccount(final CallBack1<List<DeviceInfoBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("pageNo", 1);
        // Only page 1 with size 100 is requested, so any binding after the first 100 is not
        // loaded.
        maps.put("pageSize", 100);
        UrlUtil.getData(maps, UrlUtil.URL_listBindingByAccount, "1.0.8", (request, response, e) -> {
            List<DeviceInfoBean> list = new ArrayList<>();
            if (response == null || response.getCode() != 200) {
                // A missing response gives code -1. Otherwise the reply's non-200 code is passed
                // on with the empty list.
                post(callBack1, list, response == null ? -1 : response.getCode());
                return;
            }
            Object data = response.getData();
            if (data instanceof JSONObject && ((JSONObject) data).optJSONArray("data") != null) {
                list.addAll(JSON.parseArray(((JSONObject) data).optJSONArray("data").toString(), DeviceInfoBean.class));
            }
            // The code is 0 even when the reply had no data array; in that case the list is empty.
            post(callBack1, list, 0);
        });
    }
}
