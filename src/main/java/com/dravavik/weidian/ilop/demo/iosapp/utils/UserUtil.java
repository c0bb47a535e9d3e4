/*
 * Reads the signed-in account's nickname from the login SDK's user info and never returns null.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class UserUtil {

    /**
     * 当前账号的昵称，取不到用户信息或昵称时为 ""
     */
    public static String getUserNick() {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        return userInfo == null || userInfo.userNick == null ? "" : userInfo.userNick;
    }
}
