/*
 * Abstract base for fragments with the same HUD and toast helpers as BaseActivity. The root view
 * is inflated once and cached, so the subclass setup hooks run only on the first onCreateView.
 * setUserVisibleHint routes visibility changes to lazyLoad and unLazyLoad. Back presses go to
 * HandleBackUtil through HandleBackInterface. The progress helpers share one SVProgressHUD, one
 * Toast and an 8-second auto-dismiss timer on mHandler.
 */
package com.dravavik.weidian.ilop.demo.iosapp.base;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dravavik.weidian.ilop.demo.iosapp.utils.HandleBackUtil;

/**
 * 基类Fragment
 */

public abstract class BaseFragment extends Fragment implements HandleBackInterface {
    /**
     * Last visibility reported through setUserVisibleHint; onResume and onStop leave it unchanged.
     */
    protected boolean isVisible;
    /**
     * Cached root view. onDestroyView does not clear it, so a later onCreateView returns the same
     * view without running setup again.
     */
    protected View view;

    /**
     * 布局ID
     */
    protected abstract int setLayoutId();

    /**
     * Runs last in the first onCreateView, after initView.
     */
    protected abstract void initBaseData();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * Hook run right after inflation, before the HUD is created and before initView.
     */
    public void findById() {

    }

    /**
     * Created in initDialog from the host activity. The show helpers here do not create it on
     * demand, so they require onCreateView to have run first.
     */
    private SVProgressHUD mSVProgressHUD;
    public MaterialDialog materialDialog;
    private Toast toast = null;

    /**
     * Only the first call inflates and runs findById, initDialog, initView and initBaseData; later
     * calls return the cached view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(setLayoutId(), container, false);
            findById();
            initDialog();
            initView();
            initBaseData();
        }
        return view;
    }


    /**
     * setUserVisibleHint()在Fragment创建时会先被调用一次，传入isVisibleToUser = false
     * 如果当前Fragment可见，那么setUserVisibleHint()会被再次调用一次，传入isVisibleToUser = true
     * 如果Fragment从可见->不可见也会传入false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint reads back the value super just stored, so the branch follows
        // isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Uses getActivity(), so it must run while the fragment is attached; onCreateView satisfies
     * this.
     */
    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(getActivity());
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    public void lazyLoad() {

    }
    public void unLazyLoad() {

    }
    /**
     * Resets the timeout flag as BaseActivity.onResume does; fragments have no popup flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOutTime = true;
        LoginBusiness.isLogin();
    }
    @Override
    public void onStop() {
        super.onStop();
        isOutTime = false;
    }

    protected void onInvisible() {
        unLazyLoad();
    }


    /**
     * 8秒后自动关闭加载框
     */
    private void outTime() {
        // Each show replaces the earlier timer; a show at 0 s followed by one at 5 s closes at
        // 13 s.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if ((mSVProgressHUD != null) && (mSVProgressHUD.isShowing())) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset after each timer run, whether or not a HUD was closed.
                isOutTime = true;
            }
        }, 8000);
    }

    /**
     * Precondition: onCreateView has run. Unlike the activity version, this method does not create
     * the HUD when it is missing.
     */
    public void showProgressDialog() {
        dissmissProgressDialog();
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }


    /**
     * A null or empty message falls back to the default loading text.
     */
    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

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
     * Closing a HUD sets isOutTime false until the timer runnable or onResume sets it true again;
     * unlike the activity version, exceptions are not caught.
     */
    public void dissmissProgressDialog() {
        if ((mSVProgressHUD != null) && (mSVProgressHUD.isShowing())) {
            mSVProgressHUD.dismiss();
            isOutTime = false;
        }
    }

    /**
     * Reuses one Toast; if initDialog has not run, it creates one from the host activity.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * 弹出软键盘
     *
     * @param editText
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        imm.showSoftInput(editText, 0);
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor yet; then there is no window
        // token to hide from, and nothing is done.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 点击返回键时的事件处理。
     *
     * @return 返回 true 表示拦截，返回 false 则表示不拦截，由容器 Activity 来处理
     */
    @Override
    public boolean onBackPressed() {
        // Delegates to HandleBackUtil with this fragment; as HandleBackInterface defines it, true
        // means the press is consumed.
        return HandleBackUtil.handleBackPress(this);
    }

    /**
     * Set true in onResume and by the timer runnable; set false in onStop and when
     * dissmissProgressDialog closes a HUD.
     */
    public boolean isOutTime = true;
    /**
     * Timer handler for the 8-second auto-dismiss; outTime clears its earlier callbacks before
     * each post.
     */
    private Handler mHandler = new Handler();

}
