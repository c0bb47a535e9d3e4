/*
 * Contract taking a context, file path and key, reporting String results through ApiAliSet.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.callback;

import android.content.Context;

public interface ApiSevenCattle {
    public void uploadHead(Context mContext, String filePath, String key, ApiAliSet<String, String> mApiAliSet);
}
