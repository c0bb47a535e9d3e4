/*
 * Hosts MainTimeAFragment and MainTimeBFragment in a pager switched by two tab buttons, each
 * fragment given the DeviceInfoBean from the launching intent. index holds the current tab, 0 or
 * 1. The tab buttons call changeTab and move the pager, and the pager's selection listener also
 * calls changeTab, which returns early when the tab is unchanged. The right toolbar button
 * forwards an onActivityResult call to the fragment on the current tab, using index to pick it
 * from mFragments.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainTimeActivity extends BaseActivity implements View.OnClickListener {

    ImageButton drawableLeft;
    ImageButton drawableRight;
    TextView btGongxiang;
    TextView btTongzhi;
    ControlScrollViewPager vierPager;
    TextView tvToolbar;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        btGongxiang = (TextView) findViewById(R.id.bt_gongxiang);
        btTongzhi = (TextView) findViewById(R.id.bt_tongzhi);
        vierPager = (ControlScrollViewPager) findViewById(R.id.vier_pager);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
        btGongxiang.setOnClickListener(this);
        btTongzhi.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            // On the second tab this calls onActivityResult(1000, 1001, empty intent) on
            // MainTimeBFragment; on the first, result code 1000 goes to MainTimeAFragment.
            case R.id.drawableRight:
                // 通知当前页的 Fragment 执行修改
                mFragments.get(index).onActivityResult(1000, 1000 + index, new Intent());
                break;
            case R.id.bt_gongxiang:
                // Skips a tap on the tab already shown. changeTab runs first, so when
                // setCurrentItem fires onPageSelected, changeTab sees the same index and returns.
                if (index != 0) {
                    changeTab(0);
                    vierPager.setCurrentItem(0);
                }
                break;
            case R.id.bt_tongzhi:
                if (index != 1) {
                    changeTab(1);
                    vierPager.setCurrentItem(1);
                }
                break;
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main_time;
    }

    private List<Fragment> mFragments;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Separate bundles per fragment, each holding the same DeviceInfoBean, so the two fragments do
     * not share one arguments object.
     */
    private Bundle bundle1;
    private Bundle bundle;

    /**
     * Current tab, 0 or 1; mFragments.get(index) in onClick depends on it staying in that range.
     */
    private int index = 0;

    @Override
    protected void initView() {
        // The intent must carry extras with the bean; with no extras bundle this line throws.
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        mFragments = new ArrayList<>();
        bundle = new Bundle();
        bundle1 = new Bundle();
        bundle.putParcelable("DeviceInfoBean", mDeviceInfoBean);
        bundle1.putParcelable("DeviceInfoBean", mDeviceInfoBean);
        MainTimeAFragment mainTimeAFragment = new MainTimeAFragment();
        mainTimeAFragment.setArguments(bundle);
        MainTimeBFragment mainTimeBFragment = new MainTimeBFragment();
        mainTimeBFragment.setArguments(bundle1);
        // List order fixes the page positions: A at 0 and B at 1, matching the tab index.
        mFragments.add(mainTimeAFragment);
        mFragments.add(mainTimeBFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vierPager.setAdapter(mFragmentAdapter);
        // index is still 0 here, so changeTab returns at its first check and changes no style;
        // setCurrentItem(0) below likewise keeps page 0.
        changeTab(index);
        vierPager.setCanScroll(false);
        vierPager.setCurrentItem(index);
        vierPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                changeTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    private FragmentAdapter mFragmentAdapter = null;

    @Override
    protected void initBaseData() {

    }

    /**
     * The parameter shadows the field. Given 1, the second button gets colorPrimary text on
     * ic_bt_3_2_time and the first white text on ic_bt_1_1_time. Any other value gives the first
     * button colorPrimary text on ic_bt_3_1_time and the second white text on ic_bt_1_2_time.
     */
    public void changeTab(int index) {
        if (index == this.index) {
            return;
        }
        this.index = index;
        if (index == 1) {
            btGongxiang.setTextColor(getResources().getColor(R.color.white));
            btTongzhi.setTextColor(getResources().getColor(R.color.colorPrimary));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_1_1_time);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_3_2_time);
        } else {
            btTongzhi.setTextColor(getResources().getColor(R.color.white));
            btGongxiang.setTextColor(getResources().getColor(R.color.colorPrimary));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_3_1_time);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_1_2_time);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
