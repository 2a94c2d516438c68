/*
 * Feeds a pager from a stored, uncopied list of TabItem objects: position N shows tab N's
 * fragment, so each fragment must be set before the pager asks for it.
 */
package com.ad.lib.cash.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<TabItem> tabs;

    public TabPagerAdapter(FragmentManager fm, List<TabItem> items) {
        super(fm);
        this.tabs = items;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
