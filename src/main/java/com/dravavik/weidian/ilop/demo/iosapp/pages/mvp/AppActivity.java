/*
 * Pages through eight AppFragment instances in a ViewPager, with eight dot buttons acting as both
 * page indicator and page selector. initBaseData builds the fragments, numbered 0 to 7, sets the
 * adapter and listens for page changes. initView collects the dots in imageButtons and marks the
 * first one. Tapping a dot moves the pager, and each page selection, whether by tap or by swipe,
 * repaints the dots through changeIb. Both set-up methods use views that findById assigns, so
 * findById has to run before them.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.AppFragment;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends BaseActivity implements View.OnClickListener {


    // 导航栏----------------------------------------------------------------------------------------------
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    ImageButton ibDot1, ibDot2, ibDot3, ibDot4, ibDot5, ibDot6, ibDot7, ibDot8;
    ViewPager viewPager;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        ibDot1 = findViewById(R.id.ib_dot_1);
        ibDot2 = findViewById(R.id.ib_dot_2);
        ibDot3 = findViewById(R.id.ib_dot_3);
        ibDot4 = findViewById(R.id.ib_dot_4);
        ibDot5 = findViewById(R.id.ib_dot_5);
        ibDot6 = findViewById(R.id.ib_dot_6);
        ibDot7 = findViewById(R.id.ib_dot_7);
        ibDot8 = findViewById(R.id.ib_dot_8);
        viewPager = findViewById(R.id.view_pager);

        tvToolbar.setOnClickListener(this);
        drawableLeft.setOnClickListener(this);
        title.setOnClickListener(this);
        ibDot1.setOnClickListener(this);
        ibDot2.setOnClickListener(this);
        ibDot3.setOnClickListener(this);
        ibDot4.setOnClickListener(this);
        ibDot5.setOnClickListener(this);
        ibDot6.setOnClickListener(this);
        ibDot7.setOnClickListener(this);
        ibDot8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // drawableLeft closes the screen, and dot n selects page n - 1, so ib_dot_1 opens page 0
        // and ib_dot_8 opens page 7.
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.ib_dot_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ib_dot_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ib_dot_3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.ib_dot_4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.ib_dot_5:
                viewPager.setCurrentItem(4);
                break;
            case R.id.ib_dot_6:
                viewPager.setCurrentItem(5);
                break;
            case R.id.ib_dot_7:
                viewPager.setCurrentItem(6);
                break;
            case R.id.ib_dot_8:
                viewPager.setCurrentItem(7);
                break;
        }

    }



    // 生命周期------------------------------------------------------------------------------------------
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_app;
    }


    @Override
    protected void initView() {
        // The dots are added in order, so list index i matches pager page i; changeIb depends on
        // this.
        imageButtons.add(ibDot1);
        imageButtons.add(ibDot2);
        imageButtons.add(ibDot3);
        imageButtons.add(ibDot4);
        imageButtons.add(ibDot5);
        imageButtons.add(ibDot6);
        imageButtons.add(ibDot7);
        imageButtons.add(ibDot8);


        // ViewPager starts on page 0, so setCurrentItem(0) reports no page change to
        // onPageSelected; the changeIb(0) call above paints the first dot directly.
        changeIb(0);
        viewPager.setCurrentItem(0);
    }



    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter = null;
    /**
     * Filled in initView. Until then it is empty, and changeIb leaves every dot as it is.
     */
    private List<ImageButton> imageButtons = new ArrayList<>();

    @Override
    protected void initBaseData() {
        mFragments = new ArrayList<>();
        // Eight fragments, matching the eight dots, each built with its index from 0 to 7.
        for (int i=0;i<8;i++){
            mFragments.add(new AppFragment(i));
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mFragmentAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the dots only through this callback.
                changeIb(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeIb(int position) {
        // The size check skips any position that has no dot, including every call made before
        // initView fills the list. For position 2, all eight dots get green_circle_1, and then
        // ibDot3 gets corners_bg_gray.
        if (imageButtons != null && imageButtons.size() > position) {
            for (int i = 0; i < imageButtons.size(); i++) {
                imageButtons.get(i).setBackground(getResources().getDrawable(R.drawable.green_circle_1));
            }
            imageButtons.get(position).setBackground(getResources().getDrawable(R.drawable.corners_bg_gray));
        }
    }




    // 导航栏样式----------------------------------------------------------------------------------------------

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(tvToolbar) keeps the toolbar clear of the status bar. The status bar takes
        // colorPrimary with light icons, and the layout is not full screen.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }
}
