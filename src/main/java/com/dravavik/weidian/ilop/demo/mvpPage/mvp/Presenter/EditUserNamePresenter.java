/*
 * Drives nickname editing: rename validates the name taken from the view, shows a loading state,
 * sends the name through the inherited API manager and then either calls view.success or shows a
 * failure toast. updateNickName is a separate path that writes the name straight to the account
 * profile through the OpenAccount UI service and refreshes the login session before reporting to
 * its own callback.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ble.util.Log;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BasePresenter;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAliSet;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.EditNickContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model.EditNickModel;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 *********
 * 功能： 修改用户名 Presenter
 *********
 */
public class EditUserNamePresenter extends BasePresenter<EditNickContract.mode, EditNickContract.view> implements EditNickContract.presenter {

    public EditUserNamePresenter(){
    }

    /**
     * A Handler built with no argument is bound to the Looper of the thread that constructs the
     * presenter.
     */
    Handler mHandler = new Handler();

    @Override
    protected EditNickContract.mode createModule() {
        return new EditNickModel();
    }

    public void  updateNickName(Context context, String nickName, final ApiAliSet<OpenAccountSession,String> callback){
        Map<String, Object> map = new LinkedHashMap<>();
        // The profile map carries one entry, displayName, set to the new name, e.g.
        // {displayName=Tom}.
        map.put("displayName", nickName);
        Log.e("EditUserNamePresenter", "geta==" + nickName);
        OpenAccountUIService oas = OpenAccountSDK.getService(OpenAccountUIService.class);
        oas.updateProfile(context, map, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession openAccountSession) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is reported only once the session refresh finishes, passing the
                        // session returned by updateProfile.
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                callback.onSuccess(openAccountSession,"昵称修改完成");
                            }

                            @Override
                            public void onRefreshFailed() {
                                // A failed refresh reports code 1 with empty error text, although
                                // the profile update itself went through.
                                callback.onError("","昵称修改失败",1);
                            }
                        });
                    }
                });

            }

            @Override
            public void onFailure(int i, String s) {
                // The SDK's message and code are passed on unchanged.
                callback.onError(s,"昵称修改失败",i);
            }
        });

    }

    @Override
    public void rename() {
        String name = getView().getName();
        // A null name ends the call silently; an empty string gets a toast; any other text, even
        // spaces, is sent.
        if(name != null){
            if(name.equals("")){
                getView().showToast("请填写昵称");
                return;
            }
            getView().showLoading("昵称修改中");
            mApiManager.userNicknameEditing(getView().getMContext(), getView().getName(), new ApiAliSet<OpenAccountSession, String>() {
                @Override
                public void onSuccess(OpenAccountSession openAccountSession, String showMassage) {
                    getView().dismissLoading();
                    getView().success();
                }

                @Override
                public void onError(String error, String showMassage, int errorCode) {
                    getView().dismissLoading();
                    getView().showToast("昵称修改失败");
                }
            });
        }
    }
}
