/* Stand-in for the Breeze BLE SDK's send options (only passed through here). */
package com.aliyun.iot.breeze.api;

public class SendConfig {
}
