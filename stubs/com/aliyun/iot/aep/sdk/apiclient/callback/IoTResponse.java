/*
 * Stand-in for the vendor IoT SDK's gateway response: code 200 on success, a message that is
 * never null, and the data as org.json (JSONObject or JSONArray), or null.
 */
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final int code;
    private final String localizedMsg;
    private final Object data;

    public IoTResponse(int code, String localizedMsg, Object data) {
        this.code = code;
        this.localizedMsg = localizedMsg == null ? "" : localizedMsg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getLocalizedMsg() {
        return localizedMsg;
    }

    public String getMessage() {
        return localizedMsg;
    }

    public Object getData() {
        return data;
    }
}
