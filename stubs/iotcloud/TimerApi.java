/*
 * Part of the IoT cloud stand-in (see IoTCloud): timers.
 * - Cloud timers on /scene/timing/*, kept per account and device under the state's "timings":
 *   {sceneId, identityId, iotId, enable, time "HH:mm", repeat "1,..,7", identifier, value}.
 *   They are only kept: nothing sets the device's property when a timer comes due.
 * - Device timers: the device's own timer table, as the device applies a property write
 *   (ThingApi calls applyDeviceTimers): property "Timer" holds the table (one Timer object a timer),
 *   a written Timer replaces the one with its timer_num or is added, and "timer_switch_on" /
 *   "timer_visbile_on" ("NN" + "01"|"00") set that timer's timer_switch / timer_vis. Property "st"
 *   holds the table as 17-character records (the first two are the number), a written record
 *   likewise replaces the one with its number or is added.
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TimerApi {

    private static final String[] FIELDS = {"iotId", "enable", "time", "repeat", "identifier", "value"};

    private TimerApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/scene/timing/list/get", TimerApi::list);
        cloud.register("/scene/timing/create", TimerApi::create);
        cloud.register("/scene/timing/update", TimerApi::update);
        cloud.register("/scene/timing/delete", TimerApi::delete);
    }

    /** The signed-in user's timers of the device, paged under "data". */
    private static Object list(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String iotId = cloud.boundDevice(params.optString("iotId", null)).getString("iotId");
        JSONArray all = new JSONArray();
        JSONArray timings = cloud.list("timings");
        for (int i = 0; i < timings.length(); i++) {
            JSONObject t = timings.getJSONObject(i);
            if (iotId.equals(t.optString("iotId")) && t.optString("identityId").equals(cloud.identityId())) {
                all.put(t);
            }
        }
        return IoTCloud.page(all, params.optInt("pageNo", 1), params.optInt("pageSize", 100), "data");
    }

    private static Object create(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        cloud.boundDevice(params.optString("iotId", null));
        JSONObject timing = copy(params, new JSONObject().put("sceneId", "t" + cloud.now())
                .put("identityId", cloud.identityId()));
        cloud.list("timings").put(timing);
        return new JSONObject().put("sceneId", timing.getString("sceneId"));
    }

    private static Object update(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        copy(params, cloud.list("timings").getJSONObject(find(cloud, params)));
        return new JSONObject().put("sceneId", params.getString("sceneId"));
    }

    private static Object delete(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        cloud.list("timings").remove(find(cloud, params));
        return null;
    }

    /** The index of the signed-in user's timer params.sceneId; refused when there is none. */
    private static int find(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONArray timings = cloud.list("timings");
        for (int i = 0; i < timings.length(); i++) {
            JSONObject t = timings.getJSONObject(i);
            if (t.optString("sceneId").equals(params.optString("sceneId"))
                    && t.optString("identityId").equals(cloud.identityId())) {
                return i;
            }
        }
        throw new IoTCloud.CloudException(460, "定时不存在");
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (String field : FIELDS) {
            if (from.has(field)) {
                to.put(field, from.get(field));
            }
        }
        return to;
    }

    /** The device applies timer writes in items to its table (properties), rewriting items to the whole table. */
    static void applyDeviceTimers(JSONObject properties, JSONObject items) throws JSONException {
        JSONArray table = properties.optJSONArray("Timer");
        table = table == null ? new JSONArray() : new JSONArray(table.toString());
        boolean changed = false;
        JSONObject timer = items.optJSONObject("Timer");
        if (timer != null) {
            int i = index(table, timer.getInt("timer_num"));
            table.put(i < 0 ? table.length() : i, timer);
            changed = true;
        }
        String[][] flags = {{"timer_switch_on", "timer_switch"}, {"timer_visbile_on", "timer_vis"}};
        for (String[] flag : flags) {
            String value = items.optString(flag[0], null);
            int i = value == null ? -1 : index(table, Integer.parseInt(value.substring(0, value.length() - 2)));
            if (i >= 0) {
                table.getJSONObject(i).put(flag[1], Integer.parseInt(value.substring(value.length() - 2)));
                changed = true;
            }
        }
        if (changed) {
            items.put("Timer", table);
        }
        String record = items.optString("st", null);
        if (record != null && record.length() == 17) {
            String st = properties.optString("st", "");
            int i = 0;
            while (i < st.length() && !st.startsWith(record.substring(0, 2), i)) {
                i += 17;
            }
            items.put("st", st.substring(0, Math.min(i, st.length())) + record + st.substring(Math.min(i + 17, st.length())));
        }
    }

    private static int index(JSONArray table, int timerNum) throws JSONException {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).getInt("timer_num") == timerNum) {
                return i;
            }
        }
        return -1;
    }
}
