package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ManageUserBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿里云 IoT 接口的请求。结果都在主线程回调；除注明外 code 0 为成功，失败时为网关的错误码（请求发不出为 -1）。
 */
public class QueryUitls {

    /**
     * 成功（网关 200）时的数据
     */
    interface Ok {
        void data(Object data) throws Exception;
    }

    /**
     * 请求 path；成功时把数据交给 ok，失败（或 ok 抛出异常）时以错误码调用 fail。
     */
    static void request(String path, String version, Map<String, Object> maps, final Ok ok, final CallBack1<Integer> fail) {
        UrlUtil.getData(maps, path, version, (request, response, e) -> {
            int code = response == null ? -1 : response.getCode();
            if (code == 200) {
                try {
                    ok.data(response.getData());
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    code = -2;
                }
            }
            fail.listener(code, code);
        });
    }

    static <T> void post(final CallBack1<T> callBack1, final T back, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack1.listener(back, code);
            }
        });
    }

    //---------------- 设备属性 ----------------

    /**
     * 设备全部属性：{属性名: {value, time}}；失败时为空 JSONObject。
     */
    public static void get1(String iotId, final CallBack1<JSONObject> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        request(UrlUtil.URL_properties_get, "1.0.2", maps,
                data -> post(callBack1, (JSONObject) data, 0),
                (back, code) -> post(callBack1, new JSONObject(), code));
    }

    /**
     * 设置设备属性，back 与 code 相同。
     */
    public static void get3(String iotId, Map<String, Object> items, final CallBack1<Integer> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("items", items);
        request(UrlUtil.URL_properties_set, "1.0.2", maps,
                data -> post(callBack1, 0, 0),
                (back, code) -> post(callBack1, code, code));
    }

    public static void get3(String iotId, Map<String, Object> items) {
        get3(iotId, items, (back, code) -> {
        });
    }

    //---------------- 设备分享 ----------------

    /**
     * 接受（agree 1）或拒绝（agree 0）分享，back 与 code 相同。
     */
    public static void get5(String recordId, int agree, final CallBack1<Integer> callBack1) {
        confirmShare(recordId, agree, data -> post(callBack1, 0, 0), (back, code) -> post(callBack1, code, code));
    }

    /**
     * 同 get5；成功时 back 为分享设备的 deviceName（以逗号分隔），失败时为 ""。
     */
    public static void get50(String recordId, int agree, final CallBack1<String> callBack1) {
        confirmShare(recordId, agree, data -> {
            JSONArray names = ((JSONObject) data).optJSONArray("deviceNames");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; names != null && i < names.length(); i++) {
                builder.append(i == 0 ? "" : ",").append(names.getString(i));
            }
            post(callBack1, builder.toString(), 0);
        }, (back, code) -> post(callBack1, "", code));
    }

    private static void confirmShare(String recordId, int agree, Ok ok, CallBack1<Integer> fail) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("recordIdList", new JSONArray().put(recordId));
        maps.put("agree", agree);
        request(UrlUtil.URL_confirmShare, "1.0.7", maps, ok, fail);
    }

    /**
     * 清空分享消息
     */
    public static void get6(final CallBack1<Integer> callBack1) {
        request(UrlUtil.URL_clearShareNoticeList, "1.0.7", new HashMap<>(),
                data -> post(callBack1, 0, 0),
                (back, code) -> post(callBack1, code, code));
    }

    //---------------- 设备详情：推送开关、设备用户 ----------------

    /**
     * 设备的事件推送开关列表；失败时为空列表和错误码。
     */
    public static void get9(String iotId, final CallBack1<List<PushEventSwitchBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        request(UrlUtil.URL_message_notice_list, "1.0.0", maps, data -> {
            JSONArray array = (JSONArray) data;
            List<PushEventSwitchBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new PushEventSwitchBean(o.getString("eventId"), o.getString("eventName"), o.getBoolean("noticeEnabled"), 0, i));
            }
            post(callBack1, list, 0);
        }, (back, code) -> post(callBack1, new ArrayList<>(), code));
    }

    /**
     * 按 bean 的 noticeEnabled 开关设备的一个事件推送；成功时 back 为 true、code 为 6，失败时 false 和错误码。
     */
    public static void get10(String iotId, PushEventSwitchBean bean, final CallBack1<Boolean> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("eventId", bean.getEventId());
        maps.put("noticeEnabled", bean.isNoticeEnabled());
        request(UrlUtil.URL_message_notice_set, "1.0.0", maps,
                data -> post(callBack1, true, 6),
                (back, code) -> post(callBack1, false, code));
    }

    /**
     * 一键开（on true）或关设备的全部事件推送；back 为是否成功。
     */
    public static void get10all(String iotId, boolean on, final CallBack1<Boolean> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("noticeEnabled", on);
        request(UrlUtil.URL_message_notice_setall, "1.0.0", maps,
                data -> post(callBack1, true, 0),
                (back, code) -> post(callBack1, false, code));
    }

    /**
     * 绑定设备的用户；失败时为空列表和错误码。
     */
    public static void get12(String iotId, final CallBack1<List<ManageUserBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("pageNo", 1);
        maps.put("pageSize", 100);
        request(UrlUtil.URL_listBindingByDev, "1.0.8", maps,
                data -> post(callBack1, JSON.parseArray(((JSONObject) data).getJSONArray("data").toString(), ManageUserBean.class), 0),
                (back, code) -> post(callBack1, new ArrayList<>(), code));
    }
}
