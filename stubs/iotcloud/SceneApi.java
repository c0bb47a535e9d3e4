/*
 * Part of the IoT cloud stand-in (see IoTCloud): each account's scenes, and the devices a scene can
 * use. A scene has a name, conditions and actions; firing it writes each action's property on its
 * device through the cloud's own property write (so the device changes and "/thing/properties" is
 * pushed). Conditions are kept and shown, not watched.
 * State: "scenes": [{id, identityId, name, enable, valid, mode, sceneType, icon, iconColor,
 * caConditionsJson: [item], actionsJson: [item]}], item = {status, params: {iotId, productKey,
 * deviceNickName, deviceName, identifier, compareValue, productImage, localizedCompareValueName}}.
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SceneApi {

    private SceneApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/scene/create", SceneApi::create);
        cloud.register("/scene/update", SceneApi::update);
        cloud.register("/scene/list/get", SceneApi::list);
        cloud.register("/scene/info/get", SceneApi::info);
        cloud.register("/living/scene/switch", SceneApi::enable);
        cloud.register("/scene/fire", SceneApi::fire);
        cloud.register("/scene/delete", SceneApi::delete);
        cloud.register("/scene/thing/list", SceneApi::things);
    }

    /** The signed-in user's scene with params.sceneId; refused when there is none. */
    private static JSONObject mine(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject scene = IoTCloud.find(cloud.list("scenes"), "id", params.optString("sceneId", null));
        if (scene == null || !scene.optString("identityId").equals(cloud.identityId())) {
            throw new IoTCloud.CloudException(10404, "场景不存在");
        }
        return scene;
    }

    /** Takes name, conditions and actions from params: a name and at least one bound device to act on. */
    private static void write(IoTCloud cloud, JSONObject scene, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String name = params.optString("name", scene.optString("name")).trim();
        JSONArray conditions = params.has("caConditionsJson") ? params.getJSONArray("caConditionsJson") : scene.optJSONArray("caConditionsJson");
        JSONArray actions = params.has("actionsJson") ? params.getJSONArray("actionsJson") : scene.optJSONArray("actionsJson");
        if (name.isEmpty() || actions == null || actions.length() == 0) {
            throw new IoTCloud.CloudException(460, "场景需要名称和至少一个任务");
        }
        for (JSONArray items : new JSONArray[]{conditions, actions}) {
            for (int i = 0; items != null && i < items.length(); i++) {
                cloud.boundDevice(items.getJSONObject(i).getJSONObject("params").optString("iotId", null));
            }
        }
        scene.put("name", name).put("caConditionsJson", conditions == null ? new JSONArray() : conditions)
                .put("actionsJson", actions);
    }

    private static Object create(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String id = "scene-" + cloud.now();
        JSONObject scene = new JSONObject().put("id", id).put("identityId", cloud.identityId())
                .put("enable", true).put("valid", true).put("mode", "any").put("sceneType", "CA")
                .put("icon", "").put("iconColor", "");
        write(cloud, scene, params);
        cloud.list("scenes").put(scene);
        return id;
    }

    private static Object update(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject scene = mine(cloud, params);
        JSONObject changed = new JSONObject(scene.toString());
        write(cloud, changed, params);
        for (String key : new String[]{"name", "caConditionsJson", "actionsJson"}) {
            scene.put(key, changed.get(key));
        }
        return null;
    }

    /** One page of the signed-in user's scenes, without their conditions and actions. */
    private static Object list(IoTCloud cloud, JSONObject params) throws JSONException {
        JSONArray scenes = cloud.list("scenes");
        JSONArray all = new JSONArray();
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject scene = scenes.getJSONObject(i);
            if (scene.optString("identityId").equals(cloud.identityId())) {
                JSONObject item = new JSONObject(scene.toString());
                item.remove("identityId");
                item.remove("caConditionsJson");
                item.remove("actionsJson");
                all.put(item);
            }
        }
        return IoTCloud.page(all, params.optInt("pageNo", 1), params.optInt("pageSize", 50), "scenes");
    }

    /** The scene with its conditions and actions; each item's status is its device's status now. */
    private static Object info(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject data = new JSONObject(mine(cloud, params).toString());
        data.remove("identityId");
        data.put("sceneId", data.remove("id"));
        for (String key : new String[]{"caConditionsJson", "actionsJson"}) {
            JSONArray items = data.getJSONArray(key);
            for (int i = 0; i < items.length(); i++) {
                JSONObject device = cloud.device(items.getJSONObject(i).getJSONObject("params").optString("iotId"));
                items.getJSONObject(i).put("status", device == null ? 0 : device.optInt("status"));
            }
        }
        return data;
    }

    private static Object enable(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        mine(cloud, params).put("enable", params.getBoolean("enable"));
        return null;
    }

    /** Runs the actions: each sets its identifier to compareValue (a number when it reads as one). */
    private static Object fire(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray actions = mine(cloud, params).getJSONArray("actionsJson");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i).getJSONObject("params");
            Object value = action.optString("compareValue");
            try {
                value = Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                // a text value is written as it is
            }
            try {
                ThingApi.setProperties(cloud, new JSONObject().put("iotId", action.optString("iotId"))
                        .put("items", new JSONObject().put(action.getString("identifier"), value)));
            } catch (IoTCloud.CloudException e) {
                // a device that refuses (offline, unbound) is skipped; the other actions still run
            }
        }
        return null;
    }

    private static Object delete(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject scene = mine(cloud, params);
        JSONArray scenes = cloud.list("scenes");
        for (int i = 0; i < scenes.length(); i++) {
            if (scenes.get(i) == scene) {
                scenes.remove(i);
                break;
            }
        }
        return null;
    }

    /** The signed-in user's devices, for conditions (flowType 1) and actions (2) alike. */
    private static Object things(IoTCloud cloud, JSONObject params) throws JSONException {
        JSONArray devices = cloud.list("devices");
        JSONArray all = new JSONArray();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (cloud.binding(device.getString("iotId")) != null) {
                all.put(new JSONObject().put("iotId", device.getString("iotId"))
                        .put("productKey", device.getString("productKey"))
                        .put("deviceName", device.getString("deviceName"))
                        .put("nickName", device.optString("nickName"))
                        .put("image", device.optString("image")));
            }
        }
        return IoTCloud.page(all, params.optInt("pageNum", 1), params.optInt("pageSize", 100), "data");
    }
}
