/*
 * Reads pages of device-sharing notices and answers a single notice, with results reaching callers
 * through CallBack1.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models;

import com.alibaba.fastjson.JSON;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备分享消息
 */
public class MessCentAModel extends BaseModel {

    /**
     * 分享消息的一页。code 为消息总数（不是状态码）；失败时 back 为 null、code 为 0。
     */
    public void updata(int pageNo, int pageSize, final CallBack1<List<ShareNewBean>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("pageNo", pageNo);
        maps.put("pageSize", pageSize);
        UrlUtil.getData(maps, UrlUtil.URL_shareNoticeList, "1.0.7", (request, response, e) -> {
            // Every failure is reported as null with 0, including a reply whose data is not a JSON
            // object. Since 0 is also a valid total, callers have to check back for null.
            if (response == null || response.getCode() != 200 || !(response.getData() instanceof JSONObject)) {
                post(callBack1, null, 0);
                return;
            }
            JSONObject data = (JSONObject) response.getData();
            List<ShareNewBean> list = JSON.parseArray(data.optJSONArray("data").toString(), ShareNewBean.class);
            // The total count, not a status, goes in code. With 23 notices read in pages of 10,
            // each page reports code 23.
            post(callBack1, list, data.optInt("total"));
        });
    }

    /**
     * 接受（code 1）或拒绝（code 0）一条分享，回调 code 0 为成功。
     */
    public void Agree(String shareRecordId, int code, final CallBack1<Integer> callBack1) {
        QueryUitls.answerShare(shareRecordId, code, callBack1);
    }
}
