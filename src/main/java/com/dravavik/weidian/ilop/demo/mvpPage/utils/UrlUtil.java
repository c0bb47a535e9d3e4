/*
 * Holds base addresses and gateway path constants, and sends requests to the IoT API gateway.
 * getData builds an HTTPS request from a path, an API version, the "iotAuth" auth type and a
 * parameter map, then sends it asynchronously through an IoTAPIClient. Both the failure and the
 * response outcome funnel into the single ApiAli.onListening method. In each call exactly one of
 * the response and the exception is non-null. The private overload fixes the version at "1.0.2".
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAli;

import java.util.Map;

public class UrlUtil {


    /**
     * ApiManagers.uploadHead prepends this to an uploaded file key when the system property
     * "qiniu.server" is unset. Because it is joined by plain concatenation, it must keep its
     * trailing slash.
     */
    public final static String ACCUNT_FROFILE_ADDR = "http://files.example/";

    public final static String SERVER_ID = "https://api.example/ALIYUN/";

    //断电器查询数据地址
    public final static String DATAS = "queryELe/";




    //阿里属性请求
    public final static String URL_properties_get = "/thing/properties/get";

    /**
     * Holds the same path text as URL_properties_get, so both constants send the same request.
     */
    public final static String URL_4 = "/thing/properties/get";

    public final static String URL_properties_set = "/thing/properties/set";


    public static final String URL_extended_get = "/thing/extended/property/get";

    public static final String URL_extended_set = "/thing/extended/property/set";

    public static final String URL_productInfo = "/thing/productInfo/getByAppKey";

    public static final String URL_service_invoke = "/thing/service/invoke";



    //反馈
    public static final String URL_feedback_add = "/feedback/add";


    //scene
    public static final String URL_scene_create = "/scene/timing/create";
    /**
     * The timing scene paths cover create, delete, single info, list and update. They are all
     * under /scene/timing.
     */
    public static final String URL_scene_delet = "/scene/timing/delete";
    public static final String URL_scene_info_get = "/scene/timing/info/get";
    public static final String URL_scene_list_get = "/scene/timing/list/get";
    public static final String URL_scene_update = "/scene/timing/update";


    public final static String URL_account_unregister = "/account/unregister";


    //账号下的设备
    public final static String URL_listBindingByAccount = "/uc/listBindingByAccount";

    // 用户分享
    public final static String URL_shareNoticeList = "/uc/getShareNoticeList";

    public final static String URL_confirmShare = "/uc/confirmShare";

    public final static String URL_generateShareQrCode = "/uc/generateShareQrCode";

    public final static String URL_scanBindByShareQrCode = "/uc/scanBindByShareQrCode";

    //设备绑定：扫设备码（时间窗口），配网后（token）
    public final static String URL_timeWindowBind = "/awss/time/window/user/bind";

    public final static String URL_tokenBind = "/awss/token/user/bind";

    public final static String URL_listBindingByDev = "/uc/listBindingByDev";

    public final static String URL_unbindByManager = "/uc/unbindByManager";


    public final static String URL_bindPushChanne = "/uc/bindPushChannel";

    public final static String URL_unbindPushChannel = "/uc/unbindPushChannel";

    public final static String URL_clearShareNoticeList = "/uc/clearShareNoticeList";

    /**
     * Message centre paths: the per-device notice list, the record query, the per-device notice
     * setting and the global notice setting.
     */
    public final static String URL_message_notice_list = "/message/center/device/notice/list";
    public final static String URL_message_record_query = "/message/center/record/query";
    public final static String URL_message_notice_set = "/message/center/device/notice/set";
    public final static String URL_message_notice_setall = "/message/center/device/global/notice/set";



    /**
     * Same as the public getData, with the API version fixed at "1.0.2".
     */
    private static  void getData(Map<String , Object> maps, String uri, ApiAli back ){
        getData( maps,  uri, "1.0.2",  back );
    }


    //自定义版本号
    public static void getData(Map<String , Object> maps, String url, String version, ApiAli back ) {
        // The url argument is used as the gateway path, such as URL_properties_get, not as a full
        // address. maps becomes the request params, and version is passed as the API version.
        IoTRequest   request = new IoTRequestBuilder().setPath(url)
                .setScheme(Scheme.HTTPS).setApiVersion(version)
                .setAuthType("iotAuth").setParams(maps).build();
        // A new factory and client are obtained on every call, and no client is kept in this
        // class.
        IoTAPIClient mIoTAPIClient = new IoTAPIClientFactory().getClient();
        // send returns at once, and the outcome arrives later on the callback. A null back only
        // fails when a callback fires.
        mIoTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // On failure the response slot is null, so listeners must check the exception
                // before reading the response.
                back.onListening(ioTRequest,null, e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // A received response passes a null exception. Whether the server accepted the
                // call must be judged from the response itself.
                back.onListening(ioTRequest,ioTResponse,null);
            }

        });

    }

}
