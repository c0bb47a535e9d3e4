/* Stand-in for the vendor IoT SDK's request scheme enum (the SDK is not served by any registry). */
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP, HTTPS
}
