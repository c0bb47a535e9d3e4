package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model;

import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.EditNickContract;

/*
 *********
 * 功能： 修改用户名 Model
 *********
 */
public class EditNickModel implements EditNickContract.mode{



}
