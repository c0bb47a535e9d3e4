/*
 * Runs the main screen: it supplies tab icon ids, keeps one downstream listener that forwards
 * pushed messages to the view on the handler's thread, registers and removes it through
 * SubscribeUtils, and handles logout through a confirmation popup. initData connects, and
 * unsubscrbie must later be given the same listener instance, which is why it is kept in a field.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter;

import android.util.Log;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeUtils;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BasePresenter;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model.MainModel;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPersenter extends BasePresenter<MainContract.model,MainContract.view> implements MainContract.presenter{

    @Override
    protected MainContract.model createModule() {
        return new MainModel();
    }

    @Override
    public List<Integer> getImgDrawable(boolean isSelect) {
        // Both branches add five ids in the same order, device, timing, scene, log, me, so index i
        // matches tab i; the selected set uses the ids ending in _1.
        List<Integer> imag = new ArrayList<>();
        if(isSelect) {
            imag.add(R.drawable.ic_device_1);
            imag.add(R.drawable.ic_timing_1);
            imag.add(R.drawable.ic_scene_1);
            imag.add(R.drawable.ic_log_1);
            imag.add(R.drawable.ic_me_1);
        }else{
            imag.add(R.drawable.ic_device);
            imag.add(R.drawable.ic_timing);
            imag.add(R.drawable.ic_scene);
            imag.add(R.drawable.ic_log);
            imag.add(R.drawable.ic_me);
        }
        return imag;
    }

    @Override
    public void initData() {
        appConnect();
    }


    /**
     * Built lazily on the first appConnect and reused, so unsubscrbie removes the instance that
     * was registered; null means never connected.
     */
    private IMobileDownstreamListener listener;
    @Override
    public void appConnect() {
        if(listener == null) {
            listener = new IMobileDownstreamListener() {
                public boolean shouldHandle(String topic) {
                    // Only the exact topic /thing/events is refused; a topic such as
                    // /thing/events/post still passes because equals is used.
                    return !topic.equals("/thing/events");
                }

                public void onCommand(final String topic, final String data) {
                    // The command is posted to the inherited mHandler so radioSubscribe runs on
                    // that handler's thread, not the channel's callback thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getView().radioSubscribe(topic,data);
                        }
                    });

                }
            };
        }
        Log.e("订阅结果", "建立连接");
        SubscribeUtils.appConnect(getContext(),listener);
    }

    @Override
    public void unsubscrbie() {
        // Before any appConnect the listener is null and nothing is removed.
        if(listener != null) {
            Log.e("订阅结果", "断开连接");
            SubscribeUtils.unsubscrbie(listener);
        }
    }

    @Override
    public void logout() {
        // The popup has a confirm action that shows loading and starts the logout, and a cancel
        // action with no listener.
        PopWindow popWindow = new PopWindow.Builder(getView().getMActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().showLoading("退出登录");
                        out();
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();

        popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
            @Override
            public void onDismissShowListener(boolean isDismiss) {
                Log.e("isDismiss", "isDismiss=" + isDismiss);

            }
        });
        popWindow.show();
    }

    private void out(){

        // On success the loading state is cleared on the handler's thread and StartActivity is
        // opened; on failure only the loading state is cleared.
        LoginBusiness.logout(new ILogoutCallback() {
            public void onLogoutSuccess() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissLoading();
                        getView().toActivity(StartActivity.class);
                    }
                });
            }

            public void onLogoutFailed(int code, String error) {
                getView().dismissLoading();
            }
        });
    }


}
