/*
 * First screen of the password-edit flow. Its next button opens UserEditPwd1Activity and its back
 * button closes this screen. Neither step passes data along, and initView and initBaseData are
 * empty, so all content comes from the layout aa_activity_user_deit_pwd.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;

public class UserEditPwdActivity extends BaseActivity implements View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;
    Button bt_next;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        bt_next = (Button) findViewById(R.id.bt_next);
        drawableLeft.setOnClickListener(this);
        bt_next.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // This screen is not finished here, so pressing back on UserEditPwd1Activity
                // returns to it.
                Intent next = new Intent(this, UserEditPwd1Activity.class);
                startActivity(next);

                break;
            case R.id.drawableLeft:
                // Back closes only this screen, which returns the user to the page that opened it.
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_pwd;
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
