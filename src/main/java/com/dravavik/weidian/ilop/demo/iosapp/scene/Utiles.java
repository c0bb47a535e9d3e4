/*
 * Static helpers that call the cloud scene endpoints to create, list, switch on or off, fire,
 * read, update and delete scenes, and to list the devices a scene can use. Each public method
 * builds a parameter map and hands it, with a path and an API version, to getData. getData sends
 * the request and passes the response, or null on failure, to a BaseModel.ali callback. That
 * callback checks for code 200 and JSON data, then reports to the caller through
 * CallBack1.listener as a value plus an int whose meaning differs by method. The class keeps no
 * state apart from the path constants.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.BaseModel;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly and never create an instance of it.
 */
public class Utiles {
   /**
    * Paths are relative to the API client's host and are each paired with an API version at their
    * call site. Create, list, info and update use 1.0.5; delete, fire and thing list use 1.0.2;
    * switch uses 1.0.0.
    */
   public  static  final  String URL_SCENE_CREATE= "/scene/create";
   public  static  final  String URL_SCENE_LIST= "/scene/list/get";
   public  static  final  String URL_SCENE_SWITCH= "/living/scene/switch" ;
   public  static  final  String URL_SCENE_FIRE= "/scene/fire" ;
   public  static  final  String URL_SCENE_INFO= "/scene/info/get" ;
   public  static  final  String URL_SCENE_THING_LIST= "/scene/thing/list" ;
   public  static  final  String URL_SCENE_DELETE= "/scene/delete" ;
   public  static  final  String URL_SCENE_UPDATE= "/scene/update" ;



    //场景修改
    public static void updateScene(Map<String, Object> params, CallBack1<String> callBack1) {
        // The JSONObject is built only to log the parameters; the original map is what getData
        // sends.
        JSONObject jsonObject = new JSONObject(params);

        Log.e("get8", jsonObject.toString()+"");

        // The status passed to callBack1 is 1 when there is no response or the code is not 200,
        // and 0 on code 200. The value is always an empty string.
        getData(params, URL_SCENE_UPDATE, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    localizeMsg.equals("");
                    if (code != 200) {
                        callBack1.listener("", 1);
                        return;
                    }
                    // Success is reported before the data is inspected. The checks below only
                    // return, so the caller hears nothing more about the body.
                    callBack1.listener("", 0);
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                } else {
                    callBack1.listener("", 1);
                }

            }
        });
    }


    //删除场景
    public static void deleteScene(String sceneId, CallBack1<String> listCallBack1) {
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        // Uses the same 0/1 status convention as updateScene, with an empty string as the value.
        getData(params, URL_SCENE_DELETE, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    if ( code != 200) {
                        listCallBack1.listener("", 1);
                        return;
                    }
                    listCallBack1.listener("", 0);
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                } else {
                    listCallBack1.listener("", 1);
                }

            }
        });
    }



    //获取场景框选设备
    public static void getSceneDevices(int flowType, CallBack1<List<SceneDevice>> listCallBack1) {
        Map<String, Object> params = new HashMap<>();
        // Only the first page of at most 100 devices is requested, so any devices beyond 100 are
        // not returned.
        params.put("flowType", flowType);
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        getData(params, URL_SCENE_THING_LIST, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String msg = response.getLocalizedMsg();
                    // On a non-200 code, null data or non-JSONObject data, the method returns
                    // without calling listCallBack1, so the caller gets no answer at all.
                    if (code != 200) {
                        return;
                    }
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                    JSONObject dataja = (JSONObject) data;
                    Log.e("场景", dataja.toString() + "");
                    try {
                        // The device list must sit in a "data" array whose items each carry
                        // deviceName, image, iotId, nickName and productKey. A missing key throws
                        // JSONException, which discards every device parsed so far and reports an
                        // empty list with status 1.
                        JSONArray jsonArray = dataja.getJSONArray("data");
                        List<SceneDevice> listDevice = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SceneDevice sceneDevice = new SceneDevice();
                            // Devices from this list are marked as new. Devices read back from a
                            // saved scene in getSceneInfo are marked false.
                            sceneDevice.setNewCreater(true);
                            sceneDevice.setDeviceName(jsonObject.getString("deviceName"));
                            sceneDevice.setImage(jsonObject.getString("image"));
                            sceneDevice.setIotId(jsonObject.getString("iotId"));
                            sceneDevice.setNickName(jsonObject.getString("nickName"));
                            sceneDevice.setProductKey(jsonObject.getString("productKey"));
                            listDevice.add(sceneDevice);
                        }
                        // Status 0 marks success even when the array was empty and the list has no
                        // entries.
                        listCallBack1.listener(listDevice, 0);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Log.e("场景",ex.toString()+"");
                        listCallBack1.listener(new ArrayList<>(), 1);
                    }
                } else {
                    listCallBack1.listener(new ArrayList<>(), 1);
                }

            }
        });
    }


    //创建场景
    public static void createScene(Map<String, Object> params, CallBack1<String> callBack1) {
        // Builds the JSONObject only for the log line and then follows the same flow and status
        // convention as updateScene, but against the create path.
        JSONObject jsonObject = new JSONObject(params);

        Log.e("get1", jsonObject.toString()+"");

        getData(params, URL_SCENE_CREATE, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    localizeMsg.equals("");
                    if (code != 200) {
                        callBack1.listener("", 1);
                        return;
                    }
                    callBack1.listener("", 0);
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                } else {
                    callBack1.listener("", 1);
                }

            }
        });
    }


    //切换场景启用 禁用接口
    public static void switchScene(String sceneId, boolean enable, CallBack1<String> callBack1) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("sceneId", sceneId);
        // enable goes into the map as a Boolean, not as a string.
        parmas.put("enable", enable);
        getData(parmas, URL_SCENE_SWITCH, "1.0.0", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    response.getLocalizedMsg();
                    // Unlike the other methods, the status here is the raw response code, for
                    // example 200 on success. When there is no response, the caller gets 0.
                    callBack1.listener("", code);
                } else {
                    callBack1.listener("", 0);
                }

            }
        });
    }

    //获取所有的场景列表
    public static void getSceneList(int groupId, CallBack1<List<Scene01>> callBack) {
        Map<String, Object> parmas = new HashMap<>();
        // groupId is sent as a string. This endpoint's paging key is pageNo, not pageNum as in
        // getSceneDevices.
        parmas.put("groupId", groupId + "");
        // Only the first 50 scenes of the group are requested.
        parmas.put("pageNo", 1);
        parmas.put("pageSize", 50);
        getData(parmas, URL_SCENE_LIST, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    localizeMsg.equals("");
                    if (code != 200) {
                        // Like getSceneDevices, a non-200 code or unusable data returns without
                        // calling callBack.
                        return;
                    }
                    Object data = response.getData();
                    if (data == null)
                        return;

                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                    Log.e("get2", "data=" + data.toString());
                    JSONObject dataja = (JSONObject) data;
                    try {
                        JSONArray sceneJson = dataja.getJSONArray("scenes");
                        // fastjson re-parses the text of the "scenes" array and maps each element
                        // onto Scene01 by property name. The status handed back is the scene
                        // count, for example 3 for three scenes.
                        List<Scene01> scenes = JSON.parseArray(sceneJson.toString(), Scene01.class);
                        callBack.listener(scenes, scenes.size());

                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        // A parse failure and a missing response both report an empty list with
                        // status 0, which looks the same as a group that has no scenes.
                        callBack.listener(new ArrayList<>(), 0);
                    }

                } else {
                    callBack.listener(new ArrayList<>(), 0);
                }

            }
        });
    }


    //获取场景详情
    public static void getSceneInfo(String sceneId, String groupId, CallBack1<SceneInfo> callBack1) {
        Log.e("get5","sceneId="+sceneId);
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        // groupId is sent only when it is non-null and non-empty; otherwise the request carries
        // just sceneId.
        if (groupId != null && !groupId.equals(""))
            params.put("groupId", groupId);
        getData(params, URL_SCENE_INFO, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {

                if (response != null) {
                    int code = response.getCode();
                    response.getLocalizedMsg();
                    // A non-200 code or unusable data returns without calling callBack1, so only
                    // the no-response branch and the full parse path reach the caller.
                    if (code != 200) {
                        return;
                    }
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                    JSONObject dataja = (JSONObject) data;
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setSceneId(sceneId);

                    // on a parse error the devices read so far are still kept
                    List<SceneDevice> condition = null;
                    try {

                        Log.e("get5","data场景测试="+data);
                        // The top-level fields are read first. If any of them is missing, control
                        // jumps to the catch before condition is assigned, so the scene ends up
                        // with a null condition list.
                        sceneInfo.setMode(dataja.getString("mode"));
                        sceneInfo.setValid(dataja.getBoolean("valid"));
                        sceneInfo.setSceneType(dataja.getString("sceneType"));
                        sceneInfo.setEnable(dataja.getBoolean("enable"));
                        sceneInfo.setName(dataja.getString("name"));
                        sceneInfo.setIcon(dataja.getString("icon"));
                        sceneInfo.setIconColor(dataja.getString("iconColor"));
                        JSONArray conditionsJson = dataja.getJSONArray("caConditionsJson");
                        condition = new ArrayList<>();
                        for (int i = 0; i < conditionsJson.length(); i++) {
                            SceneDevice sceneDevice=new SceneDevice();
                            sceneDevice.setNewCreater(false);
                            // Each element is fetched as a string and parsed again. getString on a
                            // nested object returns its JSON text, so elements that are objects
                            // and elements that are JSON strings both parse.
                            String item = conditionsJson.getString(i);
                            JSONObject json = new JSONObject(item);
                            JSONObject params = json.getJSONObject("params");
                            sceneDevice.setStatus(json.getInt("status"));
                            sceneDevice.setIotId(params.getString("iotId"));
                            sceneDevice.setProductKey(params.getString("productKey"));
                            sceneDevice.setNickName(params.getString("deviceNickName"));
                            sceneDevice.setDeviceName(params.getString("deviceName"));
                            sceneDevice.setParName(params.getString("identifier"));
                            sceneDevice.setValue(params.getString("compareValue"));


                            // Display text is chosen by identifier. For bs, compareValue "0" gets
                            // the first fixed label and any other value gets the second; for btn
                            // the label is fixed. Every other identifier,
                            // CircuitBreakerReclosingState included, takes the server's
                            // localizedCompareValueName. For example, bs with compareValue "1"
                            // gets the second label.
                            if (sceneDevice.getParName().equals("bs")){//模拟开关判断
                                if (sceneDevice.getValue().equals("0")){
                                    sceneDevice.setValueStr("分闸");
                                }else{
                                    sceneDevice.setValueStr("合闸");
                                }

                            }else if("CircuitBreakerReclosingState".equals(sceneDevice.getParName())){
                                sceneDevice.setValueStr(params.getString("localizedCompareValueName"));
                            }else if("btn".equals(sceneDevice.getParName())){
                                sceneDevice.setValueStr("报警信号");
                            }else{
                                sceneDevice.setValueStr(params.getString("localizedCompareValueName"));
                            }

                            // productImage is read after the label, so if it is missing the device
                            // is dropped while the devices already added stay in the list.
                            sceneDevice.setImage(params.getString("productImage"));
                            sceneDevice.setType(1);//触发器
                            condition.add(sceneDevice);

                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        Log.e("get5"," 1 JSONExceptio= "+exception.toString());
                    }
                    sceneInfo.setCondition(condition);
                    // Actions are parsed in their own try, so a failure while reading conditions
                    // does not stop actions from being read, and the reverse also holds.
                    List<SceneDevice> listDevice = null;
                    try {
                        // Action items use the same keys and the same label rules as conditions.
                        // They differ only in setType(2) and in the array name actionsJson.
                        JSONArray jsonArray = dataja.getJSONArray("actionsJson");
                        listDevice = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SceneDevice sceneDevice=new SceneDevice();
                            sceneDevice.setNewCreater(false);
                            String item = jsonArray.getString(i);
                            JSONObject json = new JSONObject(item);
                            JSONObject params = json.getJSONObject("params");
                            sceneDevice.setStatus(json.getInt("status"));
                            sceneDevice.setIotId(params.getString("iotId"));
                            sceneDevice.setProductKey(params.getString("productKey"));
                            sceneDevice.setNickName(params.getString("deviceNickName"));
                            sceneDevice.setDeviceName(params.getString("deviceName"));
                            sceneDevice.setParName(params.getString("identifier"));
                            sceneDevice.setValue(params.getString("compareValue"));

                            if (sceneDevice.getParName().equals("bs")){//模拟开关判断
                                if (sceneDevice.getValue().equals("0")){
                                    sceneDevice.setValueStr("分闸");
                                }else{
                                    sceneDevice.setValueStr("合闸");
                                }

                            }else if("CircuitBreakerReclosingState".equals(sceneDevice.getParName())){
                                sceneDevice.setValueStr(params.getString("localizedCompareValueName"));
                            }else if("btn".equals(sceneDevice.getParName())){
                                sceneDevice.setValueStr("报警信号");
                            }else{
                                sceneDevice.setValueStr(params.getString("localizedCompareValueName"));
                            }

                            sceneDevice.setImage(params.getString("productImage"));
                            sceneDevice.setType(2);//执行器
                            listDevice.add(sceneDevice);

                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Log.e("get5"," 2JSONException="+ex.toString());
                    }
                    sceneInfo.setAction(listDevice);
                    // Status is 0 here even if either list is null or only partly filled after a
                    // parse error.
                    callBack1.listener(sceneInfo, 0);

                } else {
                    // With no response, the caller gets an empty SceneInfo with status 1 (failure).
                    callBack1.listener(new SceneInfo(), 1);
                }

            }
        });


    }

    //执行场景
    public static void fireScene(String sceneId) {

        // Fires the scene without a callback. Every outcome, including a failed request, is
        // dropped silently, so the caller cannot tell whether the scene ran.
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        getData(params, URL_SCENE_FIRE, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    localizeMsg.equals("");
                    if (code != 200) {
                        return;
                    }
                    Object data = response.getData();
                    if (data == null)
                        return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }

                }

            }
        });


    }


    /**
     * Sends every request over HTTPS with iotAuth. The result is handed to callback on the client's
     * callback, not on the caller's thread.
     */
    public static void getData(Map<String, Object> parmas, String urlStr,
                               String version, BaseModel.ali callback) {

        // The return value of isLogin is discarded, so the request is sent whatever the login
        // state.
        LoginBusiness.isLogin();
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(urlStr)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(parmas);
        IoTRequest request = builder.build();
        // A new factory is created, and a client obtained from it, for every request.
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // On failure the callback gets a null response. The callers above treat a null
                // response as the failure signal.
                callback.back(null, e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // On a response a fresh Exception is always passed, so a non-null e does not mean
                // failure. Callbacks must look at whether the response is null and at its code
                // instead.
                callback.back(ioTResponse, new Exception());
            }
        });

    }
}
