/*
 * Base fragment that inflates its layout once and keeps that view across later onCreateView calls.
 * On the first call it binds views with ButterKnife, creates and attaches a presenter, builds the
 * loading HUD and toast, then calls the subclass's initView. As an IBaseView, presenters drive a
 * shared SVProgressHUD and a reused Toast through it. Each HUD show first hides any current HUD
 * and restarts an 8-second auto-dismiss timer. isOutTime tracks resume, stop, manual dismiss and
 * timer expiry, and back presses go to HandleBackUtil.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dravavik.weidian.ilop.demo.iosapp.base.HandleBackInterface;
import com.dravavik.weidian.ilop.demo.iosapp.utils.HandleBackUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements HandleBackInterface, IBaseView {
    /**
     * Created with empty text in initDialog and reused by showToastBase, so repeated messages
     * update one Toast object instead of making a new one each time.
     */
    private Toast toast = null;
    /**
     * Set true by onResume and by the timeout runnable; set false by onStop and by
     * dissmissProgressDialog, but only when it actually hid a showing HUD.
     */
    public boolean isOutTime = true;

    public MaterialDialog materialDialog;
    /**
     * Created once in onCreateView; stays null when createPresenter returns null, which is why
     * both uses check it.
     */
    protected P presenter;
    /**
     * Non-null after the first onCreateView, so later calls return this same view and skip all
     * setup.
     */
    protected View view;
    /**
     * Bound to the looper of the thread that constructed the fragment; outTime clears every
     * pending post on it before scheduling a new one.
     */
    private Handler mHandler = new Handler();
    /**
     * Built in initDialog during the first onCreateView; the show methods use it without a null
     * check, so they must run after that.
     */
    private SVProgressHUD mSVProgressHUD;

    /**
     * Layout resource inflated once, on the first onCreateView.
     */
    protected abstract int setLayoutId();

    /**
     * Runs after binding, presenter attach and HUD/toast creation, so subclasses can use all of
     * them here.
     */
    protected abstract void initView();

    /**
     * May return null, in which case no attach happens and onDestroy skips detach.
     */
    protected abstract P createPresenter();

    public void findById() {
    }

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(setLayoutId(), container, false);
            //与控件绑定
            ButterKnife.inject(this, view);
            // attachView also runs the presenter's initData, so that hook runs before initDialog
            // and initView.
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
            initDialog();
            initView();
            // Both callbacks are empty, so neither outcome of the session refresh changes this
            // fragment.
            LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                @Override
                public void onRefreshSuccess() {

                }

                @Override
                public void onRefreshFailed() {

                }
            });

        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view and presenter outlive onDestroyView (see onCreateView), so the presenter is
        // detached only here.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Uses getActivity(), which is available here because it is called from onCreateView.
     */
    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(getActivity());
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOutTime = true;
        //判断当前账号是否登陆被踢
        LoginBusiness.isLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
        isOutTime = false;
    }

    //mvp方法
    /***
     * 获取Context
     * @return Context
     */
    @Override
    public Context getMContext() {
        return getContext();
    }

    /***
     *获取Activity
     * @return Activity
     */
    public Activity getMActivity() {
        return getActivity();
    }

    @Override
    public void showLoading(String content) {
        // A null text falls back to the default status text; an empty string reaches the same
        // fallback through TextUtils.isEmpty in showProgressDialog(String).
        if (content != null) showProgressDialog(content);
        else
            showProgressDialog();
    }

    @Override
    public void dismissLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void showToast(String content) {
        // Null and empty texts are dropped, so the shared toast is never shown blank.
        if (content != null && !content.equals(""))
            showToastBase(content);
    }

    /**
     * Every show call replaces the earlier timer with its own; after 8000 ms whatever HUD is still
     * showing is dismissed.
     */
    private void outTime() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        }, 8000);
    }

    /**
     * Hiding first keeps at most one HUD on screen; outTime then replaces any earlier timer, so
     * the 8000 ms count starts from this call.
     */
    public void showProgressDialog() {
        dissmissProgressDialog();
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
            return;
        }
        dissmissProgressDialog();
        mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Success and error states get the same auto-dismiss timer as the loading state.
     */
    public void showProgressSuccess(String message) {
        dissmissProgressDialog();
        mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressError(String message) {
        dissmissProgressDialog();
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Does not cancel the pending timer: after a manual dismiss the runnable still fires within
     * 8000 ms and sets isOutTime back to true.
     */
    public void dissmissProgressDialog() {
        if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
            isOutTime = false;
        }
    }

    /**
     * toast is null only if initDialog has not run; the duration is reapplied each time before
     * showing.
     */
    public void showToastBase(String text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public void showKeyboard(EditText editText) {
        // Needs the fragment attached, since getActivity() is dereferenced directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // no window token to hide the keyboard from.
        View focus = getActivity().getWindow().peekDecorView();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);//隐藏键盘
        }
    }

    @Override
    public boolean onBackPressed() {
        //判断回退事件
        return HandleBackUtil.handleBackPress(this);
    }

}
