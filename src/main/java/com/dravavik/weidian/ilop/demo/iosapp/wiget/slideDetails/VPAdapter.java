/*
 * Fragment adapter for VerViewPager that adds nothing to FragmentAdapter.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.slideDetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravavik.weidian.ilop.demo.iosapp.adapters.FragmentAdapter;

import java.util.List;

/**
 * VerViewPager 的 Fragment 适配器，同 FragmentAdapter。
 */
public class VPAdapter extends FragmentAdapter {

    public VPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
