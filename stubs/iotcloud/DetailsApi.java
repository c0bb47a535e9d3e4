/*
 * Part of the IoT cloud stand-in (see IoTCloud): a device's event notices (push switches) and the
 * users bound to a device.
 * State: "notices": [{iotId, eventId, eventName, noticeEnabled}], in the device's event order.
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DetailsApi {

    private DetailsApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/message/center/device/notice/list", DetailsApi::noticeList);
        cloud.register("/message/center/device/notice/set", DetailsApi::noticeSet);
        cloud.register("/message/center/device/global/notice/set", DetailsApi::noticeSetAll);
        cloud.register("/uc/listBindingByDev", DetailsApi::listBindingByDev);
    }

    private static JSONArray notices(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String iotId = cloud.boundDevice(params.optString("iotId", null)).getString("iotId");
        JSONArray all = cloud.list("notices"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (iotId.equals(all.getJSONObject(i).optString("iotId"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** [{eventId, eventName, noticeEnabled}] of the device. */
    private static Object noticeList(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray mine = notices(cloud, params), list = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject n = mine.getJSONObject(i);
            list.put(new JSONObject().put("eventId", n.getString("eventId")).put("eventName", n.getString("eventName"))
                    .put("noticeEnabled", n.getBoolean("noticeEnabled")));
        }
        return list;
    }

    private static Object noticeSet(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject notice = IoTCloud.find(notices(cloud, params), "eventId", params.optString("eventId"));
        if (notice == null) {
            throw new IoTCloud.CloudException(460, "eventId 不存在");
        }
        notice.put("noticeEnabled", params.getBoolean("noticeEnabled"));
        return null;
    }

    private static Object noticeSetAll(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray mine = notices(cloud, params);
        for (int i = 0; i < mine.length(); i++) {
            mine.getJSONObject(i).put("noticeEnabled", params.getBoolean("noticeEnabled"));
        }
        return null;
    }

    /** The users bound to the device: {data: [{identityId, identityAlias, owned, gmtCreate}]}. */
    private static Object listBindingByDev(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String iotId = cloud.boundDevice(params.optString("iotId", null)).getString("iotId");
        JSONArray bindings = cloud.list("bindings"), users = new JSONArray();
        for (int i = 0; i < bindings.length(); i++) {
            JSONObject b = bindings.getJSONObject(i);
            if (iotId.equals(b.optString("iotId"))) {
                JSONObject user = cloud.user(b.getString("identityId"));
                String alias = user == null ? "" : user.optString("nickName").isEmpty() ? user.optString("phone") : user.optString("nickName");
                users.put(new JSONObject().put("identityId", b.getString("identityId")).put("identityAlias", alias)
                        .put("owned", b.optInt("owned")).put("gmtCreate", b.optLong("gmtCreate")));
            }
        }
        return IoTCloud.page(users, params.optInt("pageNo", 1), params.optInt("pageSize", 100), "data");
    }
}
