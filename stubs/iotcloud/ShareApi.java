/*
 * Part of the IoT cloud stand-in (see IoTCloud): device share notices. A notice offers a device of
 * its initiator to a target user; accepting binds the device to the target (owned 0).
 * State: "shareNotices": [{recordId, iotId, initiator, target, status (-1 open, 0 refused,
 * 1 accepted), gmtCreate}].
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import pushservice.PushService;

final class ShareApi {

    private ShareApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/uc/getShareNoticeList", ShareApi::list);
        cloud.register("/uc/confirmShare", ShareApi::confirm);
        cloud.register("/uc/clearShareNoticeList", ShareApi::clear);
    }

    private static boolean mine(IoTCloud cloud, JSONObject notice) {
        String me = cloud.identityId();
        return me.equals(notice.optString("target")) || me.equals(notice.optString("initiator"));
    }

    private static String alias(IoTCloud cloud, String identityId) {
        JSONObject user = cloud.user(identityId);
        if (user == null) {
            return "";
        }
        return user.optString("nickName").isEmpty() ? user.optString("phone") : user.optString("nickName");
    }

    /** The signed-in user's notices, newest first, one page of them. */
    private static Object list(IoTCloud cloud, JSONObject params) throws JSONException {
        JSONArray notices = cloud.list("shareNotices");
        JSONArray all = new JSONArray();
        for (int i = notices.length() - 1; i >= 0; i--) {
            JSONObject notice = notices.getJSONObject(i);
            if (!mine(cloud, notice)) {
                continue;
            }
            JSONObject device = cloud.device(notice.getString("iotId"));
            all.put(new JSONObject().put("recordId", notice.getString("recordId"))
                    .put("iotId", notice.getString("iotId"))
                    .put("productKey", device.optString("productKey"))
                    .put("deviceName", device.optString("deviceName"))
                    .put("productName", device.optString("productName"))
                    .put("initiatorAlias", alias(cloud, notice.getString("initiator")))
                    .put("receiverAlias", alias(cloud, notice.getString("target")))
                    .put("status", notice.getInt("status"))
                    .put("gmtCreate", notice.optLong("gmtCreate")));
        }
        return IoTCloud.page(all, params.optInt("pageNo", 1), params.optInt("pageSize", 20), "data");
    }

    /** Accepts (agree 1) or refuses (agree 0) open notices addressed to the signed-in user. */
    private static Object confirm(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray ids = params.getJSONArray("recordIdList");
        boolean agree = params.getInt("agree") == 1;
        JSONArray names = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject notice = IoTCloud.find(cloud.list("shareNotices"), "recordId", ids.getString(i));
            if (notice == null || !cloud.identityId().equals(notice.optString("target"))) {
                throw new IoTCloud.CloudException(2064, "分享记录不存在");
            }
            if (notice.getInt("status") != -1) {
                throw new IoTCloud.CloudException(2065, "分享已处理");
            }
            notice.put("status", agree ? 1 : 0);
            if (agree && cloud.binding(notice.getString("iotId")) == null) {
                cloud.list("bindings").put(new JSONObject().put("identityId", cloud.identityId())
                        .put("iotId", notice.getString("iotId")).put("owned", 0));
            }
            names.put(cloud.device(notice.getString("iotId")).optString("deviceName"));
        }
        return new JSONObject().put("deviceNames", names);
    }

    /**
     * Another user offers one of their devices to the signed-in user: the notice is kept, pushed on
     * the downstream channel ("/uc/shareNotice") and sent to the phone as a notification.
     */
    static void offer(IoTCloud cloud, String initiator, String iotId) throws JSONException {
        JSONObject notice;
        synchronized (cloud) {
            notice = new JSONObject().put("recordId", "r" + cloud.now()).put("iotId", iotId)
                    .put("initiator", initiator).put("target", cloud.identityId()).put("status", -1)
                    .put("gmtCreate", System.currentTimeMillis());
            cloud.list("shareNotices").put(notice);
        }
        cloud.push("/uc/shareNotice", notice.toString());
        Map<String, String> extras = new HashMap<>();
        extras.put("type", "share");
        PushService.notify("设备分享", alias(cloud, initiator) + "向您共享设备(" + cloud.device(iotId).optString("deviceName") + ")", extras);
    }

    /** Removes the signed-in user's notices. */
    private static Object clear(IoTCloud cloud, JSONObject params) throws JSONException {
        JSONArray notices = cloud.list("shareNotices");
        for (int i = notices.length() - 1; i >= 0; i--) {
            if (mine(cloud, notices.getJSONObject(i))) {
                notices.remove(i);
            }
        }
        return null;
    }
}
