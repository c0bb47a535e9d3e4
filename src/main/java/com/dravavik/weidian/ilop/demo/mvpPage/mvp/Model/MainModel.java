/*
 * Empty model for the main screen, only satisfying MainContract.model.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.Model;

import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainContract;

public class MainModel implements MainContract.model{

}
