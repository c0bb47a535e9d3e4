/*
 * Declares the main screen's contract: an empty model, a view that builds tabs, fragments and
 * broadcasts, receives pushed messages through radioSubscribe and navigates, and a presenter for
 * tab icons, the push connection and logout. Unlike the other contracts, its presenter does not
 * extend IBasepresenter.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract;

import android.widget.ImageView;
import android.widget.TextView;

import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseModel;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public interface MainContract {

    /**
     * 抽象化 源数据 、返回数据 、数据状态回调
     */
    interface model extends IBaseModel {

    }

    /**
     * View 抽象化功能
     */
    interface view extends IBaseView {

        void initFragment();
        void initBroadcast();
        void initTab(int positor);
        List<TextView> getTextViews();
        List<ImageView> getImageViews();
        void notifyProcessing();
        void toActivity(Class activity);
        void radioSubscribe(String topic, String data);
    }

    /**
     * “Presenter层要做的动作”
     */
    interface presenter {
        /**
         * Returns icon resource ids for the tabs, the selected set when isSelect is true.
         */
        List<Integer> getImgDrawable(boolean isSelect);
        void appConnect();
        void unsubscrbie();
        void logout();
    }
}
