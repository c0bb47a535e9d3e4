/*
 * Main-screen presenter that only supplies its model; it does not implement
 * MainContract.presenter.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter;

import com.dravavik.weidian.ilop.demo.mvpPage.base.BasePresenter;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model.MainModel;

/*
 *********
 * 功能： 主界面 P
 *********
 */
public class MvpMainPresenter extends BasePresenter<MainContract.model, MainContract.view>{
    public MvpMainPresenter() {
    }

    @Override
    protected MainContract.model createModule() {
        // Returns a new MainModel on each call.
        return new MainModel();
    }

}
