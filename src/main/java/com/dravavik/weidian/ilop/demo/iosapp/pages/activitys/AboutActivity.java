/*
 * An about screen that shows the app version and name, and has a link text that opens FAQActivity
 * with a fixed URL. findById binds the views and click handlers. initView then writes into those
 * views, so it needs findById to have run first. initView also registers a local broadcast
 * receiver, and onDestroy unregisters it. Clicks on the back arrow close the screen.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;

public class AboutActivity  extends BaseActivity implements View.OnClickListener {
    TextView tvGoto;
    TextView tvKqt;
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView tv_app_version;
    TextView tv_app_name;
    ImageButton drawableRight;
    private IntentFilter userRefreshFilter;
    /**
     * Finishes this screen when a "Notification_ali" action arrives through LocalBroadcastManager,
     * and ignores "Notification_ali_fx". The receiver only hears broadcasts after initView
     * registers it.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Notification_ali".equals(intent.getAction())) {
                finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            }
        }
    };


    @Override
    public void findById() {
        tvGoto = (TextView) findViewById(R.id.tv_goto);
        tvKqt = (TextView) findViewById(R.id.tv_kqt);
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        drawableLeft.setOnClickListener(this);
        tvGoto.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_about;
    }

    @Override
    protected void initImmersionBar(){
        super.initImmersionBar();
        // The title bar padding uses tvToolbar, so this relies on findById having bound it
        // already.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }


    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        // The label is the prefix text plus the versionName from getVerName, or the prefix alone
        // if the lookup failed.
        tv_app_version.setText("版本号："+ getVerName(this));
        tv_app_name.setText(R.string.config_app_name);
        // Both literals are equal, so tvGoto and tvKqt are always made visible.
        if ("云控微电".equals("云控微电")) {
            tvGoto.setVisibility(View.VISIBLE);
            tvKqt.setVisibility(View.VISIBLE);
        } else {
            tvGoto.setVisibility(View.INVISIBLE);
            tvKqt.setVisibility(View.INVISIBLE);
        }
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        // The same listRefresh instance is passed here and to unregisterReceiver in onDestroy,
        // which is what lets the unregister call match this registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);
    }



    @Override
    protected void showPoP() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
    }

    /**
     * Reads versionName from the PackageManager entry for this app's own package name. If the
     * lookup throws NameNotFoundException, the stack trace is printed and an empty string is
     * returned.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
                verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.tv_goto:
                // FAQActivity receives the address as the "urlStr" extra. This screen stays on the
                // back stack.
                startActivity(new Intent(this, FAQActivity.class).putExtra("urlStr", "http://www.vendor.example/"));
                break;
        }
    }



}
