/*
 * Builds an account menu screen. Eight LinearLayout rows are looked up in the inflated layout, and
 * all of them use this fragment as their click listener. onClick maps each row's id to an activity
 * opened through toActvity. The logout row works differently: it goes to the host activity through
 * the FragTranAct callback and passes "MainEFragment" and 0. That callback is captured in onAttach
 * by casting the attaching context, so logout relies on onAttach having run with a host that
 * implements FragTranAct.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.AboutActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DevelopersActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.FAQActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.FeedbackActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MessageCenterActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.mvpPage.callback.FragTranAct;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.MainEFContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter.MainEFPresenter;

public class MainEFragment extends BaseFragment<MainEFPresenter> implements MainEFContract.view, View.OnClickListener {

    LinearLayout rl_edit_data;
    LinearLayout ll_messages;
    LinearLayout ll_feedback;
    LinearLayout ll_faq;
    LinearLayout ll_instructions;
    LinearLayout ll_version;
    LinearLayout tv_logout;
    LinearLayout ll_kaifazhe;
/**
 * The host activity, seen through its callback interface; it is set only in onAttach and read only
 * by the logout branch.
 */
private  FragTranAct fragTranAct;
    @Override
    public void findById() {
        // Reads the rows from view, so this can run only after the layout from setLayoutId has
        // been inflated; a row missing from that layout gives null, and its setOnClickListener
        // call below would throw.
        rl_edit_data=(LinearLayout) view.findViewById(R.id.rl_edit_data);
        ll_messages=(LinearLayout) view.findViewById(R.id.ll_messages);
        ll_feedback=(LinearLayout) view.findViewById(R.id.ll_feedback);
        ll_faq=(LinearLayout) view.findViewById(R.id.ll_faq);
        ll_instructions=(LinearLayout) view.findViewById(R.id.ll_instructions);
        ll_version=(LinearLayout) view.findViewById(R.id.ll_version);
        tv_logout=(LinearLayout) view.findViewById(R.id.tv_logout);
        ll_kaifazhe=(LinearLayout) view.findViewById(R.id.ll_kaifazhe);
        rl_edit_data.setOnClickListener(this);
        ll_messages.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_instructions.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        ll_kaifazhe.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and ids not listed do nothing. Every row except logout opens
        // a new activity on top, leaving this fragment in place.
        switch (v.getId()) {
            case R.id.rl_edit_data:
                toActvity(UserDataActvity.class);
                break;
            case R.id.ll_messages:
                toActvity(MessageCenterActivity.class);
                break;
            case R.id.ll_feedback:
                toActvity(FeedbackActivity.class);
                break;
            case R.id.ll_faq:
                toActvity(FAQActivity.class);
                break;
            case R.id.ll_instructions:
                toActvity(AppActivity.class);
                break;
            case R.id.ll_version:
                toActvity(AboutActivity.class);
                break;
            case R.id.tv_logout:
                // Logout starts no activity; the host decides what to do with the tag and 0.
                fragTranAct.back("MainEFragment",0);
                break;
                case R.id.ll_kaifazhe:
                toActvity(DevelopersActivity.class);
                break;
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_d;
    }

    @Override
    public void success() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Context context) {//获取绑定的activity。
        super.onAttach(context);
        try{
            // Only an Activity context is cast. An Activity that is not a FragTranAct throws
            // ClassCastException, which is caught and printed, and fragTranAct then keeps its
            // earlier value.
            if (context instanceof Activity) {
                fragTranAct = (FragTranAct) context;//赋值，后面就可以调用接口中的方法
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected MainEFPresenter createPresenter() {
        return new MainEFPresenter();
    }

    @Override
    public void toActvity(Class clazz) {
        // Uses the host activity as the Intent's context, so this is meant for calls while the
        // fragment is attached.
        startActivity(new Intent(getActivity(),clazz));

    }
}
