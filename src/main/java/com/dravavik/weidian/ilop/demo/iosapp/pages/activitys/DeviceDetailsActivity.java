/*
 * Shows one device in a vertical pager of two fragments and gates access to its settings screen.
 * initView reads the DeviceInfoBean extra, picks the first fragment by product key, registers a
 * local broadcast receiver and, for devices the user does not own, asks the server whether
 * settings are allowed. The settings button opens one of two settings activities, again chosen by
 * the same two product keys. It passes along a value that arrives through one of the two back
 * callbacks, and shows a loading toast until that value is set. Results from those activities are
 * forwarded to every fragment, and the receiver is unregistered in onDestroy.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.DeviceDetailsAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.DeviceDetailsASXFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.DeviceDetailsBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.slideDetails.VPAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.slideDetails.VerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The two back methods are the only writers of the values the settings screens need.
 */
public class DeviceDetailsActivity extends BaseActivity  implements DeviceDetailsAFragment.B, DeviceDetailsASXFragment.C,View.OnClickListener{

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        drawableRight = (TextView) findViewById(R.id.drawableRight);
        verViewPager = (VerViewPager) findViewById(R.id.ver_view_pager);
        title = (TextView) findViewById(R.id.title);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
    }

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    VerViewPager verViewPager;

    VPAdapter vpAdapter ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.drawableRight:
                // canOpenSettings decides whether the settings screen may open. It starts true and is
                // changed only by the pquery reply for devices the user does not own.
                if (canOpenSettings) {
                    // The same two product keys as in initView pick the settings activity, so the
                    // settings screen always matches the first fragment shown.
                    if(mDeviceInfoBean!=null&&(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")||mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm"))){
                        // errpEnabled starts at -1, so any negative value means no value has been
                        // reported yet.
                        if(errpEnabled<0){
                            showToast("数据加载中");
                            return;
                        }
                        Intent intent2 = new Intent(DeviceDetailsActivity.this, OtherSettingSXActivity.class);
                        intent2.putExtra("errpEnabled", errpEnabled);
                        intent2.putExtra("DeviceInfoBean", mDeviceInfoBean);
                        startActivityForResult(intent2, 1000);
                    }else{
                        // An empty string means no switch value has been reported yet.
                        if(warning_protect_switch.equals("")){
                            showToast("数据加载中");
                            return;
                        }
                        Intent intent2 = new Intent(DeviceDetailsActivity.this, OtherSettingsActivity.class);
                        intent2.putExtra("warning_protect_switch", warning_protect_switch);
                        intent2.putExtra("DeviceInfoBean", mDeviceInfoBean);
                        // Both branches use request code 1000; onActivityResult does not filter on
                        // it.
                        startActivityForResult(intent2, 1000);
                    }
                } else {
                    Toast.makeText(DeviceDetailsActivity.this, "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_details;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary) .navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f) .init();
    }

    private IntentFilter userRefreshFilter;

    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "Notification_ali" broadcast closes this screen; "Notification_ali_fx" is
            // registered but has no effect here.
            if ("Notification_ali".equals(intent.getAction())) {
                DeviceDetailsActivity.this.finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            }

        }
    };

    private Bundle bundle;
    List<Fragment> fragments;
    DeviceInfoBean mDeviceInfoBean;

    @Override
    protected void initView() {
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh,
                userRefreshFilter);
        bundle = new Bundle();
        // Callers must start this screen with a "DeviceInfoBean" parcelable extra, or this line
        // throws.
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // A non-empty nick name is preferred over the device name for the title.
        title.setText(mDeviceInfoBean.getNickName().equals("") ? mDeviceInfoBean.getDeviceName() : mDeviceInfoBean.getNickName());
        fragments = new ArrayList<>();
        // The same bundle instance is handed to both fragments, so both see the same device.
        bundle.putParcelable("DeviceInfoBean", mDeviceInfoBean);
        if(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")||mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")){
            drawableRight.setText("其他设置");
            DeviceDetailsASXFragment deviceDetailsASXFragment = new DeviceDetailsASXFragment();
            deviceDetailsASXFragment.setArguments(bundle);
            fragments.add(deviceDetailsASXFragment);
        }else{
            drawableRight.setText("其他设置");
            DeviceDetailsAFragment deviceDetailsAFragment = new DeviceDetailsAFragment();
            deviceDetailsAFragment.setArguments(bundle);
            fragments.add(deviceDetailsAFragment);
        }
        DeviceDetailsBFragment deviceDetailsBFragment = new DeviceDetailsBFragment();
        deviceDetailsBFragment.setArguments(bundle);
        // The list order is the page order: the product-specific fragment first, then
        // DeviceDetailsBFragment.
        fragments.add(deviceDetailsBFragment);
        vpAdapter = new VPAdapter(getSupportFragmentManager(), fragments);
        verViewPager.setAdapter(vpAdapter);
        verViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Owned devices get settings access at once. Otherwise the query decides, and until its
        // reply arrives canOpenSettings keeps its default true.
        if (mDeviceInfoBean.getOwned() == 1) {//1:绑定用户,
            canOpenSettings = true;
        } else {
            if(mSMSPushUtile==null){
                mSMSPushUtile = new SMSPushUtile();
            }
            String userPhone = null;
            try {
                // If reading the logged-in user's phone throws, the phone number stored in
                // preferences under "userPhone" is used instead.
                userPhone=  LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
                userPhone=PreferencesUtils.getString(DeviceDetailsActivity.this,"userPhone");
            }
            mSMSPushUtile.pquery(DeviceDetailsActivity.this, mDeviceInfoBean.getDeviceName(), userPhone, new CallBack1<String>() {
                @Override
                public void listener(String back, int code) {
                    // Only a reply of "1" or "2" allows settings; any other reply denies them.
                    if (back.equals("1") || back.equals("2")) {
                        canOpenSettings = true;
                    } else {
                        canOpenSettings = false;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
    }

    @Override
    protected void initBaseData() {
    }
    /**
     * Created only when the ownership query is needed.
     */
    public SMSPushUtile mSMSPushUtile;
    public boolean canOpenSettings = true;// 没有管理员分配时的权限设置

    private String warning_protect_switch = "";
    private long errpEnabled = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result, whatever the request code, so each fragment must check
        // the code itself.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void back(String switchString, int code) {
       // Only a reply with code 0 replaces the switch value, so a failure leaves the previous
       // value or the empty sentinel.
       if(code==0){
           warning_protect_switch = switchString;
       }
    }

    @Override
    public void back(long errp, int code) {
        // Stored whatever the code, so a negative value sent here puts the settings button back
        // into its loading state.
        errpEnabled = errp;
    }
}
