/*
 * Hosts the two scene fragments in a ViewPager, with one button for each page. initView puts
 * Scene1Fragment at index 0 and Scene2Fragment at index 1, and the two button handlers select
 * exactly those indexes, so the list order and the handlers must change together.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.activiy;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.Scene1Fragment;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.Scene2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景设置的总页面
 */
public class SceneMainActivity extends BaseActivity implements View.OnClickListener {

    TextView tvToolbar;
    ViewPager mydeviceViewpaper;
    LinearLayout drawerLayout;
    Button bt_changj;
    Button bt_zdh;
    private FragmentAdapter mFragmentAdapter = null;
    private List<Fragment> mFragments;

    /**
     * Kept as fields, but the pager reaches them only through mFragments.
     */
    Fragment mFragmentA;
    Fragment mFragmentB;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        mydeviceViewpaper = findViewById(R.id.mydevice_viewpaper);
        drawerLayout = findViewById(R.id.drawer_layout);
        bt_changj = (Button) findViewById(R.id.bt_changj);
        bt_zdh = (Button) findViewById(R.id.bt_zdh);
        bt_changj.setOnClickListener(this);
        bt_zdh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_changj:
                // Index 0 is Scene1Fragment, per the list order in initView.
                mydeviceViewpaper.setCurrentItem(0);
                break;
            case R.id.bt_zdh:
                mydeviceViewpaper.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main_scene;
    }

    @Override
    protected void initView() {
        mFragments = new ArrayList<>();
        mFragmentA = new Scene1Fragment();
        mFragmentB = new Scene2Fragment();
        mFragments.add(mFragmentA);
        mFragments.add(mFragmentB);
        // Uses the activity's support fragment manager, so both fragments belong to this activity.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mydeviceViewpaper.setAdapter(mFragmentAdapter);
        mydeviceViewpaper.setCurrentItem(0);
        // Every method is empty, so swiping changes the page without any change to the buttons.
        mydeviceViewpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * No data to load; each fragment handles its own.
     */
    @Override
    protected void initBaseData() {

    }
}
