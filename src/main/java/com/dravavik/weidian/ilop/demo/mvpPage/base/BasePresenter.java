/*
 * Base presenter that holds its view weakly and hands subclasses a dynamic proxy of it, so view
 * calls made after detach return null instead of reaching a destroyed view. attachView builds that
 * proxy, creates the model through createModule if none exists, then runs the initData hook.
 * detachView drops the model and the weak reference. Each presenter also owns an ApiManagers over
 * a new AppAliApiHelper, and crowdedOffline runs a logout flow through the proxy.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.helper.ApiManagers;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.helper.AppAliApiHelper;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/*******************
 * Presenter 基类
 * @param <M>
 * @param <V>
 */
public abstract class BasePresenter<M extends IBaseModel, V extends IBaseView> implements IBasepresenter<V> {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter.
     */
    public Handler mHandler = new Handler();
    protected ApiManagers mApiManager;
    private M module;
    private WeakReference<V> weakReference;
    /**
     * The proxy implements only the interfaces returned by getInterfaces() on the view's runtime
     * class, meaning those declared directly on that class, not on its superclasses.
     */
    private V mProxyView;

    public BasePresenter() {
        this.mApiManager = new ApiManagers(new AppAliApiHelper());
    }


    @Override
    public void attachView(V view) {
        weakReference = new WeakReference<V>(view);
        mProxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(), new MvpViewHandler(weakReference));
        // detachView nulls the model, so a later attachView builds a fresh one through
        // createModule.
        if (module == null) {
            module = createModule();
        }
        // Runs at the end of every attachView, including re-attaches.
        initData();
    }

    public void initData() {
    }

    @Override
    public void detachView() {
        module = null;
        // When the view was already collected, the reference object is left in place, but
        // isViewAttached is false either way.
        if (isViewAttached()) {
            weakReference.clear();
            weakReference = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return weakReference != null && weakReference.get() != null;
    }

    /**
     * Shows loading, logs out, then on success opens StartActivity unless the view was detached
     * meanwhile; all view calls go through the proxy.
     */
    public void crowdedOffline() {
        mProxyView.showLoading("退出登录");
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Once the view is detached getContext() gives null, so there is nothing to open.
                if (!isViewAttached()) {
                    return;
                }
                Intent intent = new Intent(getContext(), StartActivity.class);
                getContext().startActivity(intent);
                mProxyView.dismissLoading();
                mProxyView.showToast("销毁activity");
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                // No attach check is needed here: when detached, the proxy turns both calls into
                // no-ops.
                mProxyView.dismissLoading();
                mProxyView.showToast("退出失败");
            }
        });
    }

    /***
     * 获取视图对象
     * @return
     */
    protected V getView() {
        // Always the proxy, never the raw view; null until attachView has run once.
        return mProxyView;
    }


    /***
     * 获取数据模块对象
     * @return
     */
    protected M getModule() {
        return module;
    }

    /***
     * 获取Context对象
     * @return
     */
    protected Context getContext() {
        // Goes through the proxy, so it returns null once the view is detached or collected.
        return getView().getMContext();
    }

    protected abstract M createModule();

    //实现动态代理接口
    private class MvpViewHandler implements InvocationHandler {

        private WeakReference<V> mvpView;

        public MvpViewHandler(WeakReference<V> mvpView) {
            this.mvpView = mvpView;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            //如果视图没有被销毁,则继续执行视图方法
            if (isViewAttached()) {
                // Method.invoke wraps a view exception in the checked InvocationTargetException,
                // which the proxy rethrows as UndeclaredThrowableException.
                return method.invoke(mvpView.get(), args);
            }
            // A null return suits every IBaseView method, since each returns void, Context or
            // Activity.
            return null;
        }
    }
}
