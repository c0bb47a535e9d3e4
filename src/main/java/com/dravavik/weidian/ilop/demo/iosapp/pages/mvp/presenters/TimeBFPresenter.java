/*
 * Presenter for the timer list: each method sends one cloud request through QueryUitls for a
 * device iotId and reports back to the fragment, which serves as its TimeBFViewInter. Write
 * results arrive as show(type, code) pairs, with an even type when the callback code is 0 and the
 * odd type after it otherwise: 0/1 for a toggle, 2/3 for a delete, 4/5 for an add or update. Only
 * the listing result is posted through mHandler. The write callbacks call the view directly, on
 * whatever thread QueryUitls invokes them.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.TimeBFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;

import java.util.List;

public class TimeBFPresenter {

    private Context context;
    private TimeBFViewInter viewInter;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the presenter; that thread must have a looper.
     */
    private Handler mHandler = new Handler();
    private List<DeviceInfoBean> deviceInfoBeans;

    public TimeBFPresenter(MainTimeBFragment fragment) {

        // getContext() is null when the fragment is not attached, so the presenter should be built
        // after attachment.
        context = fragment.getContext();
        viewInter = fragment;
    }

    public void listTimes(String iotId) {
        QueryUitls.getCloudTimes(iotId, new CallBack1<List<TimeCloudInfoBean>>() {
            @Override
            public void listener(final List<TimeCloudInfoBean> back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback code is never checked, so the list is converted and shown
                        // whatever the result, and the conversion runs on the handler's thread.
                        viewInter.updataTimes(TimeUtil.cloudToTimeInfo(back));
                    }
                });
            }
        });
    }


    public void openOrCloseTime(final String iotId, final TimeInfoBean timeInfoBean, final String productKey) {

        QueryUitls.editCloudTime(iotId, timeInfoBean, productKey, new CallBack1<String>() {

            @Override
            public void listener(String back, int code) {
                if (code == 0) {
                    // The timer number travels with the result code, so the view can tell which
                    // timer's toggle succeeded (0) or failed (1).
                    viewInter.show(0, timeInfoBean.getTimer_num());
                } else {
                    viewInter.show(1, timeInfoBean.getTimer_num());
                }
            }

        });

    }

    public void deletTime(String iotId, String sceneId) {
        QueryUitls.deleteCloudTime(iotId, sceneId, new CallBack1<String>() {

            @Override
            public void listener(String back, int code) {
                if (code == 0) {
                    // A delete carries no timer number, so the second argument is always 0.
                    viewInter.show(2, 0);
                } else {
                    viewInter.show(3, 0);
                }
            }
        });

    }

    public void addTime(String iotId, TimeInfoBean timeInfoBean, final int type, String productKey) {

        // Type 0 goes through addCloudTime and any other type through updateCloudTime. Both report show(4) on
        // success and show(5) on failure, passing type back.
        if (type == 0) {
            QueryUitls.addCloudTime(iotId, timeInfoBean, productKey, new CallBack1<String>() {

                @Override
                public void listener(String back, int code) {
                    if (code == 0) {
                        viewInter.show(4, type);
                    } else {
                        viewInter.show(5, type);
                    }
                }
            });
        } else {
            QueryUitls.updateCloudTime(iotId, timeInfoBean, productKey, new CallBack1<String>() {

                @Override
                public void listener(String back, int code) {
                    if (code == 0) {
                        viewInter.show(4, type);
                    } else {
                        viewInter.show(5, type);
                    }
                }
            });
        }


    }


}
