/* Stand-in for the vendor sign-in SDK's user record. */
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userPhone;
    public String userAvatarUrl;
    public String userNick;
}
