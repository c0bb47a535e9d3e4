/*
 * Presenter for the EF example; it adds no behaviour and only supplies its model.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter;

import com.dravavik.weidian.ilop.demo.mvpPage.base.BasePresenter;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainEFContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model.MainEFModel;

/*
 *********
 * 功能： EF 事例 Presenter
 *********
 */
public class MainEFPresenter extends BasePresenter<MainEFContract.mode,MainEFContract.view> implements MainEFContract.presenter{

    @Override
    protected MainEFContract.mode createModule() {
        // Returns a new MainEFModel on each call.
        return new MainEFModel();
    }
}
