/*
 * Shows a progress dialog and a binding status for the device named in the intent, then asks
 * QueryUitls.bindByToken to bind it with the productKey and token extras. The callback's message
 * always replaces the status text and is toasted. Only code 0 also refreshes the device list and
 * closes the screen.
 */
package com.dravavik.weidian.ilop.demo.page.device.bind;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

/**
 * 配网完成后绑定设备：用 extras 的 productKey、deviceName、token 在云端绑定到当前账号，成功后发 device_refresh 并关闭。
 */
public class BindAndUseActivity extends BaseActivity {
    TextView tvBindState;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_bind_and_use;
    }

    @Override
    public void findById() {
        tvBindState = findViewById(R.id.tv_bind_state);
    }

    @Override
    protected void initView() {
        // A missing deviceName extra is not checked, so string concatenation shows the text "null"
        // in the status.
        String deviceName = getIntent().getStringExtra("deviceName");
        tvBindState.setText(deviceName + " 绑定中");
        showProgressDialog("绑定中");
        QueryUitls.bindByToken(getIntent().getStringExtra("productKey"), deviceName, getIntent().getStringExtra("token"), (back, code) -> {
            dissmissProgressDialog();
            tvBindState.setText(deviceName + " " + back);
            showToast(back);
            // Any nonzero code keeps the screen open with the returned message in the status text,
            // so the user can see why binding failed.
            if (code == 0) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainAFragment.DEVICE_REFRESH));
                finish();
            }
        });
    }

    @Override
    protected void initBaseData() {
    }
}
