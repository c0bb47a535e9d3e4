/* Stand-in for the Genie BLE SDK's result listener. */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface IActionListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
