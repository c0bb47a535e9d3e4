/*
 * Operations a presenter may call on its screen: context and activity access, a loading indicator
 * with optional text, and toasts.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

import android.app.Activity;
import android.content.Context;

/**********
 * View中心。视图操作接口
 */

public interface IBaseView {
    Context getMContext();
    public void showLoading(String content);
    public void dismissLoading();
    public void showToast(String content);

    public Activity getMActivity();

}
