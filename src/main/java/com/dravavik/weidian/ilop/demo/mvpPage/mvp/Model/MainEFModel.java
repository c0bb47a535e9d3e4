package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model;

import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainEFContract;

/*
 *********
 * 功能： Demo  ef
 *********
 */
public class MainEFModel implements MainEFContract.mode{

}
