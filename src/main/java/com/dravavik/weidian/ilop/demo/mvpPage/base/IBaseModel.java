package com.dravavik.weidian.ilop.demo.mvpPage.base;

/**
 * **********
 * module 中心。实现的方向
 */

public interface IBaseModel  {
}
