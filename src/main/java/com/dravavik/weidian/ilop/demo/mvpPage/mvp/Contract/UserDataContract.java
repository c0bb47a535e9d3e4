/*
 * Declares the user-profile contract: the view shows avatar, nickname and phone, opens camera or
 * gallery, and exposes its activity and avatar image view, while the presenter offers the avatar
 * picker and uploads the chosen file.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract;

import android.app.Activity;

import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseModel;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;

import de.hdodenhof.circleimageview.CircleImageView;

/*
 *********
 * 功能： 用户信息契约类
 *********
 */
public interface UserDataContract {

    /**
     * 抽象化 源数据 、返回数据 、数据状态回调
     */
    interface mode extends IBaseModel {

    }

    /**
     * View 抽象化功能
     */
    interface view extends IBaseView {

        void toActivity(Class activity);
        void initIcon(CircleImageView imageView, String iconUrl);
        void initNickName(String nickName);
        void initPhone(String phone);
        void takingPictures();
        Activity getThisActivity();
        CircleImageView getImageView();
        void gallery();
        void success();



    }

    /**
     * “Presenter层要做的动作”
     */
    interface presenter {

        void toSetHead();
        /**
         * The uploaded result is shown through initIcon on getImageView.
         */
        void uploadHead(String filePath,String fileGroupName);

    }
}
