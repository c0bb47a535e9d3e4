/*
 * Handles the profile avatar: toSetHead offers camera or gallery through a popup and hands the
 * choice to the view, and uploadHead sends the chosen file through the inherited API manager,
 * showing the returned string as the new avatar.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter;

import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BasePresenter;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.ApiAliSet;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.UserDataContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model.UserDataModel;

/*
 *********
 * 功能： 用户信息 P
 *********
 */
public class UserDataPresenter extends BasePresenter<UserDataContract.mode,UserDataContract.view> implements UserDataContract.presenter {

    @Override
    protected UserDataContract.mode createModule() {
        return new UserDataModel();
    }

    @Override
    public void uploadHead(String filePath,String fileGroupName) {
        // The loading state shown here is cleared on both the success and error paths.
        getView().showLoading("头像设置");
        mApiManager.uploadHead(getContext(), filePath,fileGroupName, new ApiAliSet<String, String>() {
            @Override
            public void onSuccess(String result, String showMassage) {
                // The result string is used as the icon URL for the view's avatar image view, so
                // the returned address replaces the old picture before success is signalled.
                getView().initIcon(getView().getImageView(),result);
                getView().success();
                getView().dismissLoading();
            }

            @Override
            public void onError(String error, String showMassage, int errorCode) {
                getView().dismissLoading();
                getView().showToast("设置失败");
            }
        });
    }

    @Override
    public void toSetHead() {
        // Both picture actions only delegate to the view; the cancel action has no listener of its
        // own.
        PopWindow popWindow = new PopWindow.Builder(getView().getThisActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().takingPictures();
                    }
                }))
                .addItemAction(new PopItemAction("从相册选择", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().gallery();
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
    }
}
