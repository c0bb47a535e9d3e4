/*
 * Part of the IoT cloud stand-in (see IoTCloud): the devices' message records (alarms and events
 * that the message center keeps per device).
 * State: "messageRecords": [{id, iotId, title, body, gmtCreate (ms)}]. In the seed a record may give
 * its date as "month" (0 this month, -1 the month before...), "day" and "time" (HH:mm:ss) instead of
 * gmtCreate, so that it lies in the same month whenever the seed is loaded.
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pushservice.PushService;

final class MessageApi {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private MessageApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/message/center/record/query", MessageApi::query);
        try {
            JSONArray records = cloud.list("messageRecords");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (!record.has("gmtCreate")) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MONTH, record.getInt("month"));
                    String[] hms = record.getString("time").split(":");
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), record.getInt("day"),
                            Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
                    c.set(Calendar.MILLISECOND, 0);
                    record.put("gmtCreate", c.getTimeInMillis());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad messageRecords in the seed", e);
        }
    }

    /**
     * requestDTO {iotId, startCreateTime, endCreateTime ("yyyy-MM-dd HH:mm:ss"), pageNo, pageSize,
     * sortType (1 newest first)}: one page of the device's records in that window.
     */
    private static Object query(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        JSONObject dto = params.getJSONObject("requestDTO");
        cloud.boundDevice(dto.optString("iotId", null));
        long start = time(dto.getString("startCreateTime"));
        long end = time(dto.getString("endCreateTime"));
        JSONArray records = cloud.list("messageRecords");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            long at = record.getLong("gmtCreate");
            if (record.getString("iotId").equals(dto.getString("iotId")) && at >= start && at < end + 1000) {
                found.add(record);
            }
        }
        int order = dto.optInt("sortType") == 1 ? -1 : 1;
        found.sort((a, b) -> order * Long.compare(a.optLong("gmtCreate"), b.optLong("gmtCreate")));
        return IoTCloud.page(new JSONArray(found), dto.optInt("pageNo", 1), dto.optInt("pageSize", 20), "data");
    }

    /** A device reports an alarm: it is recorded and sent to the phone as a notification. */
    static void alarm(IoTCloud cloud, String iotId, String title, String body) throws JSONException {
        JSONObject device = cloud.device(iotId);
        synchronized (cloud) {
            cloud.list("messageRecords").put(new JSONObject().put("id", "m" + cloud.now()).put("iotId", iotId)
                    .put("title", title).put("body", body).put("gmtCreate", System.currentTimeMillis()));
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("type", "alarm");
        extras.put("iotId", iotId);
        String name = device.optString("nickName").isEmpty() ? device.optString("deviceName") : device.optString("nickName");
        PushService.notify(title, name + "：" + body, extras);
    }

    private static long time(String text) throws IoTCloud.CloudException {
        try {
            return new SimpleDateFormat(FORMAT).parse(text).getTime();
        } catch (ParseException e) {
            throw new IoTCloud.CloudException(460, "bad time: " + text);
        }
    }
}
