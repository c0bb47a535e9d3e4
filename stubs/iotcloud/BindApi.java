/*
 * Part of the IoT cloud stand-in (see IoTCloud): binding devices to the signed-in user.
 * - /uc/generateShareQrCode: the owner of devices makes a share code (qrKey) for them;
 * - /uc/scanBindByShareQrCode: the scanner of a share code gets its devices, shared (owned 0);
 * - /awss/time/window/user/bind (a device's code, productKey + deviceName) and /awss/token/user/bind
 *   (after provisioning, with the token the device reported: its seed field "token") make the user
 *   the device's owner (owned 1), unless another user owns it.
 * State: "shareQrCodes": [{qrKey, initiator, iotIdList}].
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public final class BindApi {

    private BindApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/uc/generateShareQrCode", (c, p) -> new JSONObject()
                .put("qrKey", shareCode(c, c.identityId(), p.optJSONArray("iotIdList"))));
        cloud.register("/uc/scanBindByShareQrCode", BindApi::scanBind);
        cloud.register("/awss/time/window/user/bind", (c, p) -> bindOwner(c, device(c, p)));
        cloud.register("/awss/token/user/bind", BindApi::tokenBind);
    }

    /** For tests: a share code of devices of another user (owner), as that user's app makes it. */
    public static String shareCode(String owner, String... iotIds) throws JSONException, IoTCloud.CloudException {
        IoTCloud cloud = IoTCloud.get();
        synchronized (cloud) {
            return shareCode(cloud, owner, new JSONArray(Arrays.asList(iotIds)));
        }
    }

    private static JSONObject binding(IoTCloud cloud, String identityId, String iotId) throws JSONException {
        JSONArray bindings = cloud.list("bindings");
        for (int i = 0; i < bindings.length(); i++) {
            JSONObject b = bindings.getJSONObject(i);
            if (iotId.equals(b.optString("iotId")) && identityId.equals(b.optString("identityId"))) {
                return b;
            }
        }
        return null;
    }

    private static String shareCode(IoTCloud cloud, String owner, JSONArray iotIds) throws JSONException, IoTCloud.CloudException {
        if (iotIds == null || iotIds.length() == 0) {
            throw new IoTCloud.CloudException(460, "iotIdList is empty");
        }
        for (int i = 0; i < iotIds.length(); i++) {
            JSONObject b = binding(cloud, owner, iotIds.getString(i));
            if (b == null || b.optInt("owned") != 1) {
                throw new IoTCloud.CloudException(6205, "只有设备的管理员可以分享");
            }
        }
        String qrKey = UUID.randomUUID().toString().replace("-", "");
        cloud.list("shareQrCodes").put(new JSONObject().put("qrKey", qrKey).put("initiator", owner).put("iotIdList", iotIds));
        return qrKey;
    }

    private static Object scanBind(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject code = IoTCloud.find(cloud.list("shareQrCodes"), "qrKey", params.optString("qrKey"));
        if (code == null) {
            throw new IoTCloud.CloudException(2067, "分享码不存在或已失效");
        }
        JSONArray iotIds = code.getJSONArray("iotIdList");
        for (int i = 0; i < iotIds.length(); i++) {
            if (cloud.binding(iotIds.getString(i)) == null) {
                cloud.list("bindings").put(new JSONObject().put("identityId", cloud.identityId())
                        .put("iotId", iotIds.getString(i)).put("owned", 0));
            }
        }
        return new JSONObject().put("iotIdList", iotIds);
    }

    private static JSONObject device(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray devices = cloud.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (d.optString("productKey").equals(params.optString("productKey"))
                    && d.optString("deviceName").equals(params.optString("deviceName"))) {
                return d;
            }
        }
        throw new IoTCloud.CloudException(6100, "设备不存在");
    }

    private static Object tokenBind(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject device = device(cloud, params);
        if (device.optString("token").isEmpty() || !device.optString("token").equals(params.optString("token"))) {
            throw new IoTCloud.CloudException(6221, "配网 token 无效");
        }
        return bindOwner(cloud, device);
    }

    private static Object bindOwner(IoTCloud cloud, JSONObject device) throws JSONException, IoTCloud.CloudException {
        String iotId = device.getString("iotId");
        JSONArray bindings = cloud.list("bindings");
        for (int i = 0; i < bindings.length(); i++) {
            JSONObject b = bindings.getJSONObject(i);
            if (iotId.equals(b.optString("iotId")) && b.optInt("owned") == 1 && !cloud.identityId().equals(b.optString("identityId"))) {
                throw new IoTCloud.CloudException(2062, "设备已被其他账号绑定");
            }
        }
        JSONObject mine = cloud.binding(iotId);
        if (mine == null) {
            bindings.put(new JSONObject().put("identityId", cloud.identityId()).put("iotId", iotId).put("owned", 1));
        } else {
            mine.put("owned", 1);
        }
        return new JSONObject().put("iotId", iotId);
    }
}
