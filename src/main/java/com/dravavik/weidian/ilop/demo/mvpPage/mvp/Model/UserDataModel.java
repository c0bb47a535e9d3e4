package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model;

import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.UserDataContract;

/*
 *********
 * 功能： 用户信息Model
 *********
 */
public class UserDataModel implements UserDataContract.mode{

}
