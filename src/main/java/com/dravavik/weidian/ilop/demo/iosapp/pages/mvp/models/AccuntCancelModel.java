package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models;

/**
 * 账号注销、昵称修改页的 model（注销请求见 QueryUitls.unregisterAccount）
 */
public class AccuntCancelModel extends BaseModel {
}
