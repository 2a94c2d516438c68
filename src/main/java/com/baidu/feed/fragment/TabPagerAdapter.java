package com.baidu.feed.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per channel fragment. The pages learn that they are shown through setUserVisibleHint.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public TabPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        // The one-argument constructor keeps the setUserVisibleHint calls the pages rely on.
        super(fm);
        // The list is kept, not copied. After changing it, call notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
