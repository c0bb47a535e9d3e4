/*
 * Presenter for the message-center fragment. It forwards page loads and share-accept requests to
 * MessCentAModel and hands each asynchronous result back to the fragment, which acts as the view.
 * The model answers through CallBack1 with a result object and a status code, and this class
 * either casts that object or drops it before passing the code on.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MessageCenterAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MessageCenterAViewInter;

import java.util.List;

public class MessCentAPresenter {
    private Context context;
    private MessageCenterAViewInter viewInter;
    private MessCentAModel model;
    private List<DeviceInfoBean> deviceInfoBeans;
    private Handler mHandler = new Handler();
    /**
     * The fragment serves as both the context source and the view, so it must implement
     * MessageCenterAViewInter. Fragment.getContext() returns null while the fragment is not
     * attached.
     */
    public MessCentAPresenter(MessageCenterAFragment fragment) {
        context = fragment.getContext();
        viewInter = fragment;
        model = new MessCentAModel();
    }

    public void updata(int pageNum, int pageSize) {
        model.updata(pageNum, pageSize, new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                // This unchecked cast means the model must hand back a ShareNewBean list, or null,
                // for every code. The view is called on whatever thread the model calls back on.
                viewInter.updataPage((List<ShareNewBean>) back, code);
            }
        });
    }
    public void agree(String shareRecordId, int shareRecordCode) {
        model.Agree(shareRecordId, shareRecordCode, new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                // The result object is ignored, so the view receives only the status code, with 0
                // as a fixed second argument.
                viewInter.show(code, 0);
            }
        });

    }

}
