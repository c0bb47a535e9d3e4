/* Stand-in for the Breeze BLE SDK's authentication callback type (only passed through here). */
package com.aliyun.iot.breeze.api;

public interface IAuthCallback {
}
