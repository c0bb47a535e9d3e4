/*
 * Sends a property set and then a get through UrlUtil.getData against a signed-in cloud, and
 * checks that the get returns the value just written.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    /**
     * Turns the callback into a blocking call: the one-slot queue holds the response, and poll
     * returns null if none comes within five seconds.
     */
    private static IoTResponse request(Map<String, Object> params, String path) throws InterruptedException {
        BlockingQueue<IoTResponse> answer = new ArrayBlockingQueue<>(1);
        UrlUtil.getData(params, path, "1.0.2", (request, response, e) -> answer.add(response));
        return answer.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void aPropertySetIsReturnedByTheNextGet() throws Exception {
        TestSupport.freshCloudSignedIn();
        Map<String, Object> items = new HashMap<>();
        items.put("LineName", "厨房");
        Map<String, Object> set = new HashMap<>();
        set.put("iotId", "iot-i9z-0001");
        set.put("items", items);
        assertEquals(200, request(set, UrlUtil.URL_properties_set).getCode());

        Map<String, Object> get = new HashMap<>();
        get.put("iotId", "iot-i9z-0001");
        IoTResponse response = request(get, UrlUtil.URL_properties_get);
        assertEquals(200, response.getCode());
        assertTrue(response.getData() instanceof JSONObject);
        // Each property comes back as an object whose "value" field holds what was set.
        assertEquals("厨房", ((JSONObject) response.getData()).getJSONObject("LineName").getString("value"));
    }
}
