/*
 * A password-edit screen whose only behavior is a back button that closes it; UserEditPwdActivity
 * opens it from its next button.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;

/**
 * The content comes entirely from the layout aa_activity_user_deit_pwd1; initView and initBaseData
 * do nothing.
 */
public class UserEditPwd1Activity extends BaseActivity implements View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;


    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        drawableLeft.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_pwd1;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Same status-bar setup as the other profile screens, padded under tvToolbar.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }
}
