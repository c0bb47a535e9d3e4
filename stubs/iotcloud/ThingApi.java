/*
 * Part of the IoT cloud stand-in (see IoTCloud): the account's device list and the devices'
 * properties. A property write is pushed as "/thing/properties", as the real cloud does.
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

final class ThingApi {

    private ThingApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/uc/listBindingByAccount", ThingApi::listBindingByAccount);
        cloud.register("/thing/properties/get", ThingApi::getProperties);
        cloud.register("/thing/properties/set", ThingApi::setProperties);
    }

    /** The signed-in user's devices, each with its binding's "owned" (1 owner, 0 shared). */
    private static Object listBindingByAccount(IoTCloud cloud, JSONObject params) throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray devices = cloud.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            JSONObject binding = cloud.binding(device.getString("iotId"));
            if (binding == null) {
                continue;
            }
            JSONObject item = new JSONObject(device.toString());
            item.remove("properties");
            item.remove("times");
            item.put("owned", binding.optInt("owned"));
            all.put(item);
        }
        return IoTCloud.page(all, params.optInt("pageNo", 1), params.optInt("pageSize", 100), "data");
    }

    /** {identifier: {value, time}} for every property of the device. */
    private static Object getProperties(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject device = cloud.boundDevice(params.optString("iotId", null));
        JSONObject properties = device.optJSONObject("properties");
        JSONObject times = device.optJSONObject("times");
        JSONObject data = new JSONObject();
        for (Iterator<String> it = properties == null ? null : properties.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            data.put(name, new JSONObject().put("value", properties.get(name))
                    .put("time", times == null ? 0 : times.optLong(name)));
        }
        return data;
    }

    /** Writes params.items into the device's properties; refused while the device is offline. */
    static Object setProperties(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject device = cloud.boundDevice(params.optString("iotId", null));
        JSONObject items = params.optJSONObject("items");
        if (items == null || items.length() == 0) {
            throw new IoTCloud.CloudException(460, "items is empty");
        }
        if (device.optInt("status") != 1) {
            throw new IoTCloud.CloudException(9201, "设备不在线");
        }
        JSONObject properties = device.optJSONObject("properties");
        if (properties == null) {
            properties = new JSONObject();
            device.put("properties", properties);
        }
        TimerApi.applyDeviceTimers(properties, items);
        JSONObject times = device.optJSONObject("times");
        if (times == null) {
            times = new JSONObject();
            device.put("times", times);
        }
        JSONObject pushed = new JSONObject();
        long time = cloud.now();
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            String name = it.next();
            properties.put(name, items.get(name));
            times.put(name, time);
            pushed.put(name, new JSONObject().put("value", items.get(name)).put("time", time));
        }
        cloud.push("/thing/properties", cloud.deviceMessage(device).put("items", pushed).toString());
        return null;
    }
}
