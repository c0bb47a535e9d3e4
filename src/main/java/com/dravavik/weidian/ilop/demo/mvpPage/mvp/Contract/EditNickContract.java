/*
 * Defines the nickname-editing contract: an empty model type, a view that supplies the typed name
 * and hears of success, and a presenter that performs the rename.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract;

import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseModel;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBasepresenter;

/*
 *********
 * 功能： 修改用户名 Contract 契约
 *********
 */
public interface EditNickContract {

    /**
     * 抽象化 源数据 、返回数据 、数据状态回调
     */
    interface mode extends IBaseModel {

    }

    /**
     * View 抽象化功能
     */
    interface view extends IBaseView {

        void setName(String nickName);
        void success();
        String getName();
    }

    /**
     * “Presenter层要做的动作”
     */
    interface presenter extends IBasepresenter<view> {

        /**
         * Reads the name from the view, submits it, and reports back through view.success.
         */
        void rename();
    }
}
