/*
 * Stand-in for the vendor IoT SDK's API gateway client. Instead of the network it hands each
 * request to the in-memory cloud (iotcloud.IoTCloud) on a worker thread, and calls back on that
 * thread, as the real client does.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import iotcloud.IoTCloud;

public class IoTAPIClient {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "iot-api-client");
        t.setDaemon(true);
        return t;
    });

    public void send(final IoTRequest request, final IoTCallback callback) {
        WORKERS.execute(() -> {
            IoTResponse response;
            try {
                response = IoTCloud.get().call(request.getPath(), request.getParams());
            } catch (RuntimeException e) {
                callback.onFailure(request, e);
                return;
            }
            callback.onResponse(request, response);
        });
    }
}
