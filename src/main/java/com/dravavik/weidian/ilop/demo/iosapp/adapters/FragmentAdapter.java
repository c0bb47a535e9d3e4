/*
 * Pages a fixed list of fragments: position n returns the nth fragment instance itself, so the
 * page count and order always match the list. FragmentPagerAdapter asks for a page only when no
 * fragment for it is attached yet.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器。用单参数构造（BEHAVIOR_SET_USER_VISIBLE_HINT），
 * 切页时 Fragment 会收到 setUserVisibleHint，BaseFragment 靠它懒加载。
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    @SuppressWarnings("deprecation")
    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
