/*
 * Shows one of eight guide images from the aa_fragment_app layout, chosen by the position given to
 * the constructor. findById binds the eight image views, then initView gathers them into a list in
 * numbered order and makes the one at index visible, so initView depends on findById having run
 * first; otherwise the list holds nulls.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.ImageView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }


    ImageView ivGuide1;
    ImageView ivGuide2;
    ImageView ivGuide3;
    ImageView ivGuide4;
    ImageView ivGuide5;
    ImageView ivGuide6;
    ImageView ivGuide7;
    ImageView ivGuide8;

    /**
     * Filled in guide-number order, so position 0 is ivGuide1 and position 7 is ivGuide8.
     */
    private List<ImageView> imageViews=new ArrayList<>();
    /**
     * Zero-based position of the guide to show; the no-argument constructor leaves it at 0, which
     * shows ivGuide1.
     */
    public int index =0;
    public AppFragment() {

    }

    public AppFragment(int index) {
        this.index=index;
    }


    @Override
    public void findById() {
        ivGuide1 = view.findViewById(R.id.iv_guide_1);
        ivGuide2 = view.findViewById(R.id.iv_guide_2);
        ivGuide3 = view.findViewById(R.id.iv_guide_3);
        ivGuide4 = view.findViewById(R.id.iv_guide_4);
        ivGuide5 = view.findViewById(R.id.iv_guide_5);
        ivGuide6 = view.findViewById(R.id.iv_guide_6);
        ivGuide7 = view.findViewById(R.id.iv_guide_7);
        ivGuide8 = view.findViewById(R.id.iv_guide_8);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_app;
    }

    @Override
    protected void initView() {

        imageViews.add(ivGuide1);
        imageViews.add(ivGuide2);
        imageViews.add(ivGuide3);
        imageViews.add(ivGuide4);
        imageViews.add(ivGuide5);
        imageViews.add(ivGuide6);
        imageViews.add(ivGuide7);
        imageViews.add(ivGuide8);
        // For example, index 3 reveals ivGuide4, while 8 or above leaves every guide's visibility
        // unchanged.
        if(index <8){
            imageViews.get(index).setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void initBaseData() {


    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }
}
