/*
 * Wraps cloud API calls for device properties, sharing, timers, message logs, binding, feedback,
 * account removal, push switches and device users. Most public methods fill a parameter map and go
 * through request. request calls UrlUtil.getData, sends a 200 response to an Ok handler and every
 * other outcome to a fail handler. Both handlers hand their result to post, which delivers it to
 * the caller on the main looper. bind and message call UrlUtil.getData directly because their
 * callers need the gateway's message text.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.LogItemInfo;
import com.dravavik.weidian.ilop.demo.iosapp.bean.RequestDTOBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ManageUserBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.LaunchAppStore;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 阿里云 IoT 接口的请求。结果都在主线程回调；除注明外 code 0 为成功，失败时为网关的错误码（请求发不出为 -1）。
 */
public class QueryUitls {

    /**
     * 成功（网关 200）时的数据
     */
    interface Ok {
        /**
         * May throw; request treats any exception thrown here as a failure.
         */
        void data(Object data) throws Exception;
    }

    /**
     * 请求 path；成功时把数据交给 ok，失败（或 ok 抛出异常）时以错误码调用 fail。
     */
    static void request(String path, String version, Map<String, Object> maps, final Ok ok, final CallBack1<Integer> fail) {
        UrlUtil.getData(maps, path, version, (request, response, e) -> {
            // A null response means there was no reply. It maps to -1, so fail still runs.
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
            // The failure code is passed as both back and code, so each fail handler can use
            // either one.
            fail.listener(code, code);
        });
    }

    static <T> void post(final CallBack1<T> callBack1, final T back, final int code) {
        // A new Handler per call is enough: every post goes to the same main looper and runs in
        // the order posted.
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
    public static void getProperties(String iotId, final CallBack1<JSONObject> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        // Uses version 1.0.2 of the properties API. data is cast to an org.json JSONObject; if
        // that cast fails, the caller gets the empty object with code -2.
        request(UrlUtil.URL_properties_get, "1.0.2", maps,
                data -> post(callBack1, (JSONObject) data, 0),
                (back, code) -> post(callBack1, new JSONObject(), code));
    }

    /**
     * 设置设备属性，back 与 code 相同。
     */
    public static void setProperties(String iotId, Map<String, Object> items, final CallBack1<Integer> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("items", items);
        request(UrlUtil.URL_properties_set, "1.0.2", maps,
                data -> post(callBack1, 0, 0),
                (back, code) -> post(callBack1, code, code));
    }

    /**
     * Fire-and-forget variant: the callback ignores both the result and the code, so failures are
     * silent.
     */
    public static void setProperties(String iotId, Map<String, Object> items) {
        setProperties(iotId, items, (back, code) -> {
        });
    }

    //---------------- 设备分享 ----------------

    /**
     * 接受（agree 1）或拒绝（agree 0）分享，back 与 code 相同。
     */
    public static void answerShare(String recordId, int agree, final CallBack1<Integer> callBack1) {
        confirmShare(recordId, agree, data -> post(callBack1, 0, 0), (back, code) -> post(callBack1, code, code));
    }

    /**
     * 同 answerShare；成功时 back 为分享设备的 deviceName（以逗号分隔），失败时为 ""。
     */
    public static void answerShareForNames(String recordId, int agree, final CallBack1<String> callBack1) {
        // Joins the deviceNames array with commas and no trailing comma, so ["a","b"] gives "a,b".
        // A missing array gives "" with code 0.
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
        // The API takes a list of record ids; only the single given id is sent.
        maps.put("recordIdList", new JSONArray().put(recordId));
        maps.put("agree", agree);
        request(UrlUtil.URL_confirmShare, "1.0.7", maps, ok, fail);
    }

    /**
     * 清空分享消息
     */
    public static void clearShareNotices(final CallBack1<Integer> callBack1) {
        // Sends an empty parameter map. back and code are 0 on success and the gateway code on
        // failure.
        request(UrlUtil.URL_clearShareNoticeList, "1.0.7", new HashMap<>(),
                data -> post(callBack1, 0, 0),
                (back, code) -> post(callBack1, code, code));
    }

    //---------------- 定时 ----------------

    /**
     * 设备本地定时（属性 "Timer"：设备的定时表，每项为 TimeAFPresenter 写入的 Timer，dayStr 为倒序）。
     * back 按可见分组："show" 为列表中的定时，"hide" 为已删除的空位（编号可再用）；失败时两组都为空。
     */
    public static void getLocalTimes(String iotId, final CallBack1<Map<String, List<TimeInfoBean>>> callBack1) {
        getTimes(iotId, callBack1, properties -> {
            List<TimeInfoBean> list = new ArrayList<>();
            // A missing Timer property or value array yields an empty list, so both groups come
            // back empty with code 0.
            JSONObject timer = properties.optJSONObject("Timer");
            JSONArray array = timer == null ? null : timer.optJSONArray("value");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TimeInfoBean bean = new TimeInfoBean();
                // getInt throws when a field is missing or not a number. request then reports -2
                // and every timer in this reply is lost. actionValue and weekStr instead fall back
                // to 0 and "".
                bean.setTimer_num(item.getInt("timer_num"));
                bean.setTimer_switch(item.getInt("timer_switch"));
                bean.setTimer_vis(item.getInt("timer_vis"));
                bean.setHour(item.getInt("hour"));
                bean.setMinute(item.getInt("minute"));
                bean.setCycle(item.getInt("cycle"));
                bean.setAction(item.getInt("action"));
                bean.setActionValue(item.optInt("actionValue"));
                // Reverses the stored day string, so "0011111" becomes "1111100".
                bean.setDayStr(new StringBuilder(item.getString("dayStr")).reverse().toString());
                bean.setWeekStr(item.optString("weekStr"));
                list.add(bean);
            }
            return list;
        });
    }

    /**
     * 同 getLocalTimes，定时取自属性 "st"（编码见 SubscribeParsingUtils）
     */
    public static void getLocalStTimes(DeviceInfoBean deviceInfoBean, final CallBack1<Map<String, List<TimeInfoBean>>> callBack1) {
        getTimes(deviceInfoBean.getIotId(), callBack1, properties -> {
            JSONObject st = properties.optJSONObject("st");
            // A missing st property is passed on as an empty string.
            return SubscribeParsingUtils.getTimeInfoBeans(st == null ? "" : st.getString("value"));
        });
    }

    /**
     * Turns the properties object into timers; an exception thrown here becomes code -2 through
     * request.
     */
    interface Times {
        List<TimeInfoBean> parse(JSONObject properties) throws Exception;
    }

    private static void getTimes(String iotId, final CallBack1<Map<String, List<TimeInfoBean>>> callBack1, final Times times) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        request(UrlUtil.URL_properties_get, "1.0.2", maps, data -> {
            Map<String, List<TimeInfoBean>> map = timesMap();
            for (TimeInfoBean bean : times.parse((JSONObject) data)) {
                // Only timer_vis 1 counts as shown; 0 or any other value goes to hide.
                map.get(bean.getTimer_vis() == 1 ? "show" : "hide").add(bean);
            }
            post(callBack1, map, 0);
        }, (back, code) -> post(callBack1, timesMap(), code));
    }

    /**
     * Builds the two empty groups. getTimes needs both keys to exist because it adds through
     * map.get without a null check.
     */
    private static Map<String, List<TimeInfoBean>> timesMap() {
        Map<String, List<TimeInfoBean>> map = new HashMap<>();
        map.put("show", new ArrayList<>());
        map.put("hide", new ArrayList<>());
        return map;
    }

    /**
     * 设备的云端定时；失败时为空列表
     */
    public static void getCloudTimes(String iotId, final CallBack1<List<TimeCloudInfoBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        // Only the first page, with at most 100 timers, is requested; further timers are not
        // fetched.
        maps.put("pageNo", 1);
        maps.put("pageSize", 100);
        // Uses the scene list path, and fastjson maps the data array inside the data object to
        // TimeCloudInfoBean.
        request(UrlUtil.URL_scene_list_get, "1.0.2", maps,
                data -> post(callBack1, JSON.parseArray(((JSONObject) data).getJSONArray("data").toString(), TimeCloudInfoBean.class), 0),
                (back, code) -> post(callBack1, new ArrayList<>(), code));
    }

    /**
     * 新建云端定时：到时把开关属性设为 action；成功时 back 为 sceneId
     */
    public static void addCloudTime(String iotId, TimeInfoBean timeInfoBean, String productKey, final CallBack1<String> callBack1) {
        // The bean's own timer_switch is used as the enable state.
        timingRequest(UrlUtil.URL_scene_create, timing(iotId, timeInfoBean, productKey, timeInfoBean.getTimer_switch()), callBack1);
    }

    /**
     * 修改云端定时（timeInfoBean 的 sceneId）为 timeInfoBean
     */
    public static void updateCloudTime(String iotId, TimeInfoBean timeInfoBean, String productKey, final CallBack1<String> callBack1) {
        timingRequest(UrlUtil.URL_scene_update, timing(iotId, timeInfoBean, productKey, timeInfoBean.getTimer_switch()), callBack1);
    }

    /**
     * 开关云端定时：与 timeInfoBean 当前的开关相反
     */
    public static void editCloudTime(String iotId, TimeInfoBean timeInfoBean, String productKey, final CallBack1<String> callBack1) {
        // Inverts the switch: timer_switch 0 sends enable true, and 1 or any other value sends
        // enable false.
        timingRequest(UrlUtil.URL_scene_update, timing(iotId, timeInfoBean, productKey, timeInfoBean.getTimer_switch() == 0 ? 1 : 0), callBack1);
    }

    /**
     * 删除云端定时
     */
    public static void deleteCloudTime(String iotId, String sceneId, final CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("sceneId", sceneId);
        // Sends only iotId and sceneId; the reply is handled by timingRequest like a create or
        // update.
        timingRequest(UrlUtil.URL_scene_delet, maps, callBack1);
    }

    private static Map<String, Object> timing(String iotId, TimeInfoBean timeInfoBean, String productKey, int timerSwitch) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("sceneId", timeInfoBean.getSceneId());
        // enable is true only when timerSwitch is exactly 1.
        maps.put("enable", timerSwitch == 1);
        // Zero-pads hour and minute, so 7 and 5 give "07:05". Locale.US keeps ASCII digits
        // whatever the device language.
        maps.put("time", String.format(Locale.US, "%02d:%02d", timeInfoBean.getHour(), timeInfoBean.getMinute()));
        maps.put("repeat", TimeUtil.dayStrToRepeat(timeInfoBean.getDayStr()));
        // DeviceTypePara chooses the property to set for each product, and value is the bean's
        // action.
        maps.put("identifier", DeviceTypePara.getCircuitBreakerReclosingState(productKey));
        maps.put("value", timeInfoBean.getAction());
        return maps;
    }

    /**
     * 成功时 back 为 sceneId，失败时为 ""
     */
    private static void timingRequest(String path, Map<String, Object> maps, final CallBack1<String> callBack1) {
        // All timer writes use API version 1.0.2. A null data object still reports success, with
        // "" as the sceneId.
        request(path, "1.0.2", maps,
                data -> post(callBack1, data == null ? "" : ((JSONObject) data).optString("sceneId"), 0),
                (back, code) -> post(callBack1, "", code));
    }

    //---------------- 设备消息记录（日志） ----------------

    /**
     * 设备在一段时间（requestDTO 的起止时间）内的消息记录，一页；code 为记录总数（不是状态码），
     * back 为这一页，每条的 label 为传入的设备显示名。失败时 back 为空列表、code 为 0。
     */
    public static void getLogs(RequestDTOBean requestDTOBean, final String label, final CallBack1<List<LogItemInfo>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        // fastjson converts the bean to a JSON object, so it is sent as a nested requestDTO.
        maps.put("requestDTO", JSON.toJSON(requestDTOBean));
        request(UrlUtil.URL_message_record_query, "1.0.6", maps, data -> {
            JSONObject page = (JSONObject) data;
            // fastjson parses the items from the data array of the page object.
            List<LogItemInfo> list = JSON.parseArray(page.getJSONArray("data").toString(), LogItemInfo.class);
            for (LogItemInfo info : list) {
                info.setLabel(label);
            }
            // total comes from the page object. If it is missing, getInt throws and the fail path
            // delivers an empty list with 0.
            post(callBack1, list, page.getInt("total"));
        }, (back, code) -> post(callBack1, new ArrayList<LogItemInfo>(), 0));
    }

    //---------------- 设备绑定（设备页） ----------------

    /**
     * 扫分享码绑定分享的设备（被分享，owned 0）。code 0 为成功；失败时为网关的错误码，back 为网关的提示（可能为 ""）。
     */
    public static void bindingForShareQrCode(String qrKey, final CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("qrKey", qrKey);
        // okCode is 0 and failText is "", so a failure without a gateway message gives the
        // callback an empty string.
        bind(UrlUtil.URL_scanBindByShareQrCode, maps, 0, "", callBack1);
    }

    /**
     * 扫设备码绑定设备（productKey、deviceName）。code 为网关的码，200 为成功；back 为给用户的提示。
     */
    public static void bindByDeviceCode(String pk, String dn, final CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("productKey", pk);
        maps.put("deviceName", dn);
        // Unlike the other bind calls, success reports code 200 instead of 0, so callers must test
        // for 200.
        bind(UrlUtil.URL_timeWindowBind, maps, 200, "绑定失败", callBack1);
    }

    /**
     * 配网后用设备上报的 token 绑定设备。code 0 为成功；back 为给用户的提示。
     */
    public static void bindByToken(String pk, String dn, String token, final CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("productKey", pk);
        maps.put("deviceName", dn);
        maps.put("token", token);
        // Same flow as the other binds but with the device's token added; success reports 0.
        bind(UrlUtil.URL_tokenBind, maps, 0, "绑定失败", callBack1);
    }

    /**
     * 成功时以 "绑定成功" 和 okCode 回调；失败时以网关的提示（没有时为 failText）和错误码回调。
     */
    private static void bind(String path, Map<String, Object> maps, final int okCode, final String failText, final CallBack1<String> callBack1) {
        // All binding calls use API version 1.0.8. They skip request because a failure needs the
        // gateway's localized message.
        UrlUtil.getData(maps, path, "1.0.8", (request, response, e) -> {
            if (response != null && response.getCode() == 200) {
                post(callBack1, "绑定成功", okCode);
            } else {
                // With no response the text is "" and the code is -1, so the caller's failText is
                // shown with -1.
                String msg = response == null ? "" : response.getLocalizedMsg();
                post(callBack1, msg.isEmpty() ? failText : msg, response == null ? -1 : response.getCode());
            }
        });
    }

    //---------------- 账号：意见反馈、注销 ----------------

    /**
     * 意见反馈，type 为反馈类型码。成功时 back 为 ""，失败时为网关的提示。
     */
    public static void addFeedback(Context context, int type, String content, final CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", type);
        maps.put("content", content);
        maps.put("appVersion", LaunchAppStore.getVerName(context));
        message(UrlUtil.URL_feedback_add, "1.0.0", maps, callBack1);
    }

    /**
     * 注销当前账号（其设备、分享与资料一并删除），back 同 addFeedback。
     */
    public static void unregisterAccount(final CallBack1<String> callBack1) {
        message(UrlUtil.URL_account_unregister, "1.0.6", new HashMap<>(), callBack1);
    }

    private static void message(String path, String version, Map<String, Object> maps, final CallBack1<String> callBack1) {
        UrlUtil.getData(maps, path, version, (request, response, e) -> {
            int code = response == null ? -1 : response.getCode();
            // Three cases: 200 gives "" and 0, no response gives a network-error text and -1, and
            // any other code gives the gateway's localized message with that code.
            post(callBack1, code == 200 ? "" : code == -1 ? "网络错误" : response.getLocalizedMsg(), code == 200 ? 0 : code);
        });
    }

    //---------------- 设备详情：推送开关、设备用户 ----------------

    /**
     * 设备的事件推送开关列表；失败时为空列表和错误码。
     */
    public static void getPushSwitches(String iotId, final CallBack1<List<PushEventSwitchBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        request(UrlUtil.URL_message_notice_list, "1.0.0", maps, data -> {
            // Here data is a JSONArray, not an object. Any other shape is a cast failure, reported
            // as -2 with an empty list.
            JSONArray array = (JSONArray) data;
            List<PushEventSwitchBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Each entry keeps its position i in the reply. A missing field throws, and the
                // whole list then fails with -2.
                list.add(new PushEventSwitchBean(o.getString("eventId"), o.getString("eventName"), o.getBoolean("noticeEnabled"), 0, i));
            }
            post(callBack1, list, 0);
        }, (back, code) -> post(callBack1, new ArrayList<>(), code));
    }

    /**
     * 按 bean 的 noticeEnabled 开关设备的一个事件推送；成功时 back 为 true、code 为 6，失败时 false 和错误码。
     */
    public static void setPushSwitch(String iotId, PushEventSwitchBean bean, final CallBack1<Boolean> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("eventId", bean.getEventId());
        maps.put("noticeEnabled", bean.isNoticeEnabled());
        // Sends the bean's current noticeEnabled, so the caller sets the bean to the wanted state
        // before calling.
        request(UrlUtil.URL_message_notice_set, "1.0.0", maps,
                data -> post(callBack1, true, 6),
                (back, code) -> post(callBack1, false, code));
    }

    /**
     * 一键开（on true）或关设备的全部事件推送；back 为是否成功。
     */
    public static void setAllPushSwitches(String iotId, boolean on, final CallBack1<Boolean> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("noticeEnabled", on);
        // One request covers every event of the device; success reports code 0.
        request(UrlUtil.URL_message_notice_setall, "1.0.0", maps,
                data -> post(callBack1, true, 0),
                (back, code) -> post(callBack1, false, code));
    }

    /**
     * 绑定设备的用户；失败时为空列表和错误码。
     */
    public static void getDeviceUsers(String iotId, final CallBack1<List<ManageUserBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        // Requests the first page only, at most 100 users; fastjson maps them from the data array.
        maps.put("pageNo", 1);
        maps.put("pageSize", 100);
        request(UrlUtil.URL_listBindingByDev, "1.0.8", maps,
                data -> post(callBack1, JSON.parseArray(((JSONObject) data).getJSONArray("data").toString(), ManageUserBean.class), 0),
                (back, code) -> post(callBack1, new ArrayList<>(), code));
    }
}
