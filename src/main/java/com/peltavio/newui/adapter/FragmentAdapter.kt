/*
 * Pages over a fixed fragment list: each position indexes the list directly, and the page count is
 * the list size.
 */
package com.peltavio.newui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter(var fragment: List<Fragment>, fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager){
    override fun getItem(position: Int): Fragment {
        return fragment[position]
    }

    override fun getCount(): Int {
        return fragment.size
    }

}
