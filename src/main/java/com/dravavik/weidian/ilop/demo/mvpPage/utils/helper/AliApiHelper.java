/*
 * Declares the account profile operations: setting the avatar URL, editing the nickname, and a
 * general key/value profile update. Each operation reports asynchronously through an ApiAliSet
 * callback. AppAliApiHelper implements it, and ApiManagers wraps it.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils.helper;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAliSet;

public interface AliApiHelper {

    public void uploadHeadUrl(Context context, String url, ApiAliSet<String, String> callback);

    public void userNicknameEditing(Context context, String nickName, ApiAliSet<OpenAccountSession, String> callback);

    public void updateProfile(Context context, String key, String value, ApiAliSet<OpenAccountSession, String> callback);

}
