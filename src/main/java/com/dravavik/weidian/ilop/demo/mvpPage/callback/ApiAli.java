package com.dravavik.weidian.ilop.demo.mvpPage.callback;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * The request, the response and any exception are all passed to this one listener method.
 */
public interface ApiAli {
    /**
     * 监听阿里请求
     *
     * @param request  请求消息
     * @param response 响应消息
     * @param e        异常
     */
    public void onListening(IoTRequest request, IoTResponse response, Exception e);
}
