/*
 * Part of the IoT cloud stand-in (see IoTCloud): the account's own paths. /feedback/add keeps the
 * signed-in user's feedback. /account/unregister deletes the signed-in account's data (its
 * bindings and those of the devices it owns, the share notices it is part of, its feedback, its
 * nick name and avatar) and ends the session; the phone stays, so signing in again opens the
 * account afresh.
 * State: "feedback": [{identityId, type, content, appVersion, time}].
 */
package iotcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class AccountApi {

    private AccountApi() {
    }

    static void register(IoTCloud cloud) {
        cloud.register("/feedback/add", AccountApi::feedback);
        cloud.register("/account/unregister", AccountApi::unregister);
    }

    private static Object feedback(IoTCloud cloud, JSONObject params) throws JSONException, IoTCloud.CloudException {
        String content = params.optString("content").trim();
        if (content.isEmpty()) {
            throw new IoTCloud.CloudException(460, "反馈内容不能为空");
        }
        cloud.list("feedback").put(new JSONObject().put("identityId", cloud.identityId())
                .put("type", params.getInt("type")).put("content", content)
                .put("appVersion", params.optString("appVersion")).put("time", cloud.now()));
        return null;
    }

    private static Object unregister(IoTCloud cloud, JSONObject params) throws JSONException {
        String me = cloud.identityId();
        JSONArray bindings = cloud.list("bindings");
        Set<String> owned = new HashSet<>();
        for (int i = 0; i < bindings.length(); i++) {
            JSONObject b = bindings.getJSONObject(i);
            if (me.equals(b.optString("identityId")) && b.optInt("owned") == 1) {
                owned.add(b.optString("iotId"));
            }
        }
        for (int i = bindings.length() - 1; i >= 0; i--) {
            JSONObject b = bindings.getJSONObject(i);
            if (me.equals(b.optString("identityId")) || owned.contains(b.optString("iotId"))) {
                bindings.remove(i);
            }
        }
        JSONArray notices = cloud.list("shareNotices");
        for (int i = notices.length() - 1; i >= 0; i--) {
            JSONObject n = notices.getJSONObject(i);
            if (me.equals(n.optString("target")) || me.equals(n.optString("initiator"))) {
                notices.remove(i);
            }
        }
        JSONArray feedback = cloud.list("feedback");
        for (int i = feedback.length() - 1; i >= 0; i--) {
            if (me.equals(feedback.getJSONObject(i).optString("identityId"))) {
                feedback.remove(i);
            }
        }
        cloud.currentUser().put("nickName", "").put("avatarUrl", "");
        cloud.signOut();
        return null;
    }
}
