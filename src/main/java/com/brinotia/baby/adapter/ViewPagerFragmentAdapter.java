package com.brinotia.baby.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.quavotia.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order; only the shown page is resumed.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        // Pages that aren't shown are held at STARTED; only the current one reaches RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position equals the index in the list, so the list order is the page order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
