/* Stand-in for the Breeze BLE SDK's connection options (only passed through here). */
package com.aliyun.iot.breeze.api;

public class ConnectConfig {
}
