/*
 * Feeds a pager one fragment per page, titling page n with the name of tag n, so the fragment and
 * tag lists must align by position.
 */
package com.telvatix.wisdombookstore.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvatix.entity.HuodongTags;
import com.telvatix.wisdombookstore.HuodongFragment;

import java.util.ArrayList;
import java.util.List;

public class HuodongPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private List<HuodongTags.Tags> taglist;

    public HuodongPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments,List<HuodongTags.Tags> taglist) {
        super(fm);
        this.fragments=fragments;
        this.taglist = taglist;
    }
    /**
     * Leaves both lists null; the paging methods need the three-argument constructor.
     */
    public HuodongPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The cast throws unless each stored fragment is a HuodongFragment.
        return (HuodongFragment)fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Needs taglist at least as long as fragments.
        return taglist.get(position).getName();
    }
}
