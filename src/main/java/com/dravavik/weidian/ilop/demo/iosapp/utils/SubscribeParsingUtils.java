/*
 * Turns cloud push payloads into beans. Property and online-status messages are parsed from JSON
 * with org.json. The device's local timer table travels as a fixed-width digit string, written one
 * 17-character record at a time and read back as a whole. The three public timer writers share one
 * private formatter and differ only in the switch and visibility digits they pass.
 * getTimeInfoBeans is its reverse, so both sides must keep the same field widths.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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
        // A missing items object throws JSONException; an empty one yields an empty list.
        JSONObject items = object.getJSONObject("items");
        List<DevicePropertiesBean> list = new ArrayList<>();
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject item = items.getJSONObject(name);
            // A JSON object value keeps the whole item, so callers read value and time from it.
            // Integer and Long both become Long, so callers see one integer type whatever the
            // size. Doubles, strings and booleans stay as org.json returned them.
            Object value = item.get("value");
            if (value instanceof JSONObject) {
                value = item;
            } else if (value instanceof Integer || value instanceof Long) {
                value = ((Number) value).longValue();
            }
            // Each bean repeats the top-level fields. iotId is required and throws JSONException
            // when absent; productKey and deviceName fall back to empty strings, and time falls
            // back to 0.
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
        // status.value must be a number or numeric string that getInt can coerce; otherwise
        // JSONException is thrown.
        return new DeviceStatueBean(object.getString("iotId"), object.optString("productKey"),
                object.optString("deviceName"), status.getInt("value"), status.optLong("time"));
    }

    //---------------- 设备本地定时的 "st" 串 ----------------
    // 每个定时 17 位数字：编号(2) 开关(1) 可见(1) 时(2) 分(2) 周期(1) 动作(1) 星期(7，即 dayStr，周一到周日)。
    // App 每次写入一个定时；设备按编号替换或加入它的定时表，上报的 "st" 为全部定时依次相连。
    // 删除的定时开关、可见都为 0，编号留作空位。

    /**
     * 新建（或按编号覆盖）一个定时
     */
    public static String getStrForTimeInfoBean(TimeInfoBean bean) {
        return getStrForTimeInfoBean(bean, bean.getTimer_switch(), bean.getTimer_vis());
    }

    /**
     * 开关取反：关着的打开，开着的关闭
     */
    public static String getStrForTimeInfoBeanOpenOrClose(TimeInfoBean bean) {
        // Any switch value other than 0 counts as on and is written as 0.
        return getStrForTimeInfoBean(bean, bean.getTimer_switch() == 0 ? 1 : 0, bean.getTimer_vis());
    }

    /**
     * 删除：开关、可见都为 0
     */
    public static String getStrForTimeInfoBeanDele(TimeInfoBean bean) {
        // The record keeps its number, so the device clears that slot instead of adding a new
        // timer.
        return getStrForTimeInfoBean(bean, 0, 0);
    }

    private static String getStrForTimeInfoBean(TimeInfoBean bean, int timerSwitch, int vis) {
        // Example: number 1, switch 1, visible 1, 07:30, cycle 1, action 1 and days 1000001 give
        // 01110730111000001. The record stays 17 characters only while number, hour and minute fit
        // in two digits, the other three fields fit in one, and dayStr has exactly seven
        // characters. A wider value shifts every later field when the record is read.
        return String.format(Locale.US, "%02d%d%d%02d%02d%d%d%s", bean.getTimer_num(), timerSwitch, vis,
                bean.getHour(), bean.getMinute(), bean.getCycle(), bean.getAction(), bean.getDayStr());
    }

    /**
     * 设备上报的 "st" 解析为定时（含已删除的空位），格式不对时抛出 NumberFormatException
     */
    public static List<TimeInfoBean> getTimeInfoBeans(String st) {
        List<TimeInfoBean> list = new ArrayList<>();
        // Steps through 17-character records. An empty string gives an empty list, and a trailing
        // partial record is ignored.
        for (int i = 0; i + 17 <= st.length(); i += 17) {
            TimeInfoBean bean = new TimeInfoBean();
            bean.setTimer_num(Integer.parseInt(st.substring(i, i + 2)));
            bean.setTimer_switch(Integer.parseInt(st.substring(i + 2, i + 3)));
            bean.setTimer_vis(Integer.parseInt(st.substring(i + 3, i + 4)));
            bean.setHour(Integer.parseInt(st.substring(i + 4, i + 6)));
            bean.setMinute(Integer.parseInt(st.substring(i + 6, i + 8)));
            bean.setCycle(Integer.parseInt(st.substring(i + 8, i + 9)));
            bean.setAction(Integer.parseInt(st.substring(i + 9, i + 10)));
            // The days are kept as the raw seven-character string without checks.
            bean.setDayStr(st.substring(i + 10, i + 17));
            list.add(bean);
        }
        return list;
    }
}
