/* Stand-in for the vendor sign-in SDK's session refresh callback. */
package com.aliyun.iot.aep.sdk.login;

public interface IRefreshSessionCallback {
    void onRefreshSuccess();

    void onRefreshFailed();
}
