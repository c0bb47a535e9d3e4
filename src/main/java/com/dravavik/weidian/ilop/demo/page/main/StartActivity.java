/*
 * Launch screen that sends a signed-in user straight to MainActivity and otherwise starts
 * LoginBusiness.login, writing progress and failure text to tvStatus. The bt_login button repeats
 * the login after a failure.
 */
package com.dravavik.weidian.ilop.demo.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainActivity;

/**
 * 启动页：已登录直接进入主页面，否则先登录。
 */
public class StartActivity extends AppCompatActivity {

    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_activity_start);
        tvStatus = findViewById(R.id.tv_status);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The check runs after tvStatus and the button are bound, because login() writes to
        // tvStatus at once.
        if (LoginBusiness.isLogin()) {
            toMain();
        } else {
            login();
        }
    }

    private void login() {
        tvStatus.setText("正在登录");
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                toMain();
            }

            @Override
            public void onLoginFailed(int code, String error) {
                // The screen stays open showing the error, and no retry happens until the button
                // is pressed.
                tvStatus.setText("登录失败：" + error);
            }
        });
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() drops this screen from the back stack, so Back from the main page does not
        // return to it.
        finish();
    }
}
