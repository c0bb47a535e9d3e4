/*
 * Shows a two-page screen whose pages change either by swiping a ViewPager or by tapping two tab
 * buttons, and keeps the buttons' colors and backgrounds in step with the visible page. findById
 * binds the views and routes their taps to onClick. initView builds the two fragments, attaches
 * them through FragmentAdapter and registers a page listener, so the click paths that touch the
 * pager or the fragment list rely on it having run. changeBt is the one place that restyles the
 * buttons, and both the tap path and the swipe path call it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MessageCenterAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MessageCenterBFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    ImageButton drawableLeft;
    TextView tvToolbar;
    TextView drawableRight;
    TextView btGongxiang;
    TextView btTongzhi;
    ViewPager vierPager;
    /**
     * Last value passed to changeBt: 0 for the first page, 1 for the second as the callers pass
     * it.
     */
    private int index = 0;
    private List<Fragment> mFragments;
    private Fragment mFragmentA;
    private Fragment mFragmentB;
    private FragmentAdapter mFragmentAdapter = null;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        drawableRight = findViewById(R.id.drawableRight);
        btGongxiang = findViewById(R.id.bt_gongxiang);
        btTongzhi = findViewById(R.id.bt_tongzhi);
        vierPager = findViewById(R.id.vier_pager);
        // These registrations are what let onClick receive taps: the left button finishes, the two
        // tab buttons switch pages, and the right view forwards a result to the first fragment.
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
            case R.id.bt_gongxiang:
                // Restyles first, then moves the pager; when the page actually changes,
                // setCurrentItem also fires onPageSelected, which calls changeBt again with the
                // same value.
                changeBt(0);
                vierPager.setCurrentItem(0);
                break;
            case R.id.bt_tongzhi:
                changeBt(1);
                vierPager.setCurrentItem(1);
                break;
            case R.id.drawableRight:
                // Hands the first fragment a result with request and result code both 1000 and an
                // empty Intent; mFragments is filled in initView, and index 0 is
                // MessageCenterAFragment because it is added first.
                mFragments.get(0).onActivityResult(1000, 1000, new Intent());
                break;

            default:
                break;
        }

    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_message_center;
    }

    @Override
    protected void initView() {
        mFragments = new ArrayList<>();
        mFragmentA = new MessageCenterAFragment();
        mFragmentB = new MessageCenterBFragment();

        // Add order fixes the page indexes: A is page 0 and B is page 1, matching the values used
        // in onClick and changeBt.
        mFragments.add(mFragmentA);
        mFragments.add(mFragmentB);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vierPager.setAdapter(mFragmentAdapter);
        vierPager.setCurrentItem(0);
        //滑动页面监听事件
        vierPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the buttons in step when the page changes by swiping, where onClick is not
                // involved.
                changeBt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initBaseData() {

    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary) //设置状态栏颜色
                .navigationBarAlpha(1f) //设置导航栏透明度
                .fullScreen(false)      //非全屏
                .statusBarDarkFont(false, 0.2f)   //设置状态栏字体的颜色
                .init();
    }

    /**
     * 控制切换
     */
    private void changeBt(int i) {
        // Only 0 gives the first button the active styling; any other value, not just 1, styles
        // the second button as active.
        index=i;
        if (i == 0) {
            btGongxiang.setTextColor(getResources().getColor(R.color.white));
            btTongzhi.setTextColor(getResources().getColor(R.color.colorGreen));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_3_1);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_1_2);
        } else {
            btTongzhi.setTextColor(getResources().getColor(R.color.white));
            btGongxiang.setTextColor(getResources().getColor(R.color.colorGreen));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_1_1);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_3_2);

        }
    }
}
