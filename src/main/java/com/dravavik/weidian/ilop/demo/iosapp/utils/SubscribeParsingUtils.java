package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 解析云端下行消息。
 */
public class SubscribeParsingUtils {

    /**
     * /thing/properties：{iotId, productKey, deviceName, items: {属性名: {value, time}}}。
     * 整数值解析为 Long，结构体属性的值为整项 {value: {...}, time}。
     */
    public static List<DevicePropertiesBean> getDevicePropertiesBean(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject items = object.getJSONObject("items");
        List<DevicePropertiesBean> list = new ArrayList<>();
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject item = items.getJSONObject(name);
            Object value = item.get("value");
            if (value instanceof JSONObject) {
                value = item;
            } else if (value instanceof Integer || value instanceof Long) {
                value = ((Number) value).longValue();
            }
            list.add(new DevicePropertiesBean(object.getString("iotId"), object.optString("productKey"),
                    object.optString("deviceName"), name, value, item.optLong("time")));
        }
        return list;
    }

    /**
     * /thing/status：{iotId, productKey, deviceName, status: {value, time}}。
     */
    public static DeviceStatueBean getDeviceStatue(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject status = object.getJSONObject("status");
        return new DeviceStatueBean(object.getString("iotId"), object.optString("productKey"),
                object.optString("deviceName"), status.getInt("value"), status.optLong("time"));
    }
}
