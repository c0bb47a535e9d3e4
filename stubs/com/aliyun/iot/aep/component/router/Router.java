/*
 * Stand-in for the vendor's page router. Its one page here is "page/scan", the phone's camera (see
 * ScanManager); the vendor's own pages (such as its scene editor) can't be had, so other addresses
 * open nothing.
 */
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.iot.aep.component.scan.ScanManager;

public class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void toUrl(Context context, String url) {
        if ("page/scan".equals(url)) {
            ScanManager.getInstance().open(context);
        } else {
            Log.w("Router", "no page for " + url);
        }
    }

    public void toUrlForResult(Activity activity, String url, int requestCode, Bundle extras) {
        toUrl(activity, url);
    }
}
