package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class UserUtil {

    /**
     * 当前账号的昵称
     */
    public static String getUserNick() {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        return userInfo.userNick == null ? "" : userInfo.userNick;
    }
}
