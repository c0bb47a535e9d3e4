/*
 * Declares the EF example contract: an empty model, a view that can open another activity and be
 * told of success, and a presenter with nothing beyond IBasepresenter.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract;

import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseModel;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBasepresenter;

/*
 *********
 * 功能： ef 事例 Contract  契约
 *********
 */
public interface MainEFContract {

    /**
     * 抽象化 源数据 、返回数据 、数据状态回调
     */
    interface mode extends IBaseModel {
    }

    /**
     * View 抽象化功能
     */
    interface view extends IBaseView {

        void toActvity(Class c);
        void success();
    }

    /**
     * “Presenter层要做的动作”
     */
    interface presenter extends IBasepresenter<view> {

    }
}
