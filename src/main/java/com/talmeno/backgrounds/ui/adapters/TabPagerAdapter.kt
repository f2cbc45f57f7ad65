package com.talmeno.backgrounds.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter : FragmentStateAdapter {
    private var tabItems: ArrayList<TabItem> = ArrayList()

    constructor(fm: Fragment, tabItems: ArrayList<TabItem>) : super(fm) {
        this.tabItems = tabItems
    }

    constructor(fm: FragmentActivity, tabItems: ArrayList<TabItem>) : super(fm) {
        this.tabItems = tabItems
    }

    override fun getItemCount(): Int {
        return tabItems.size
    }

    override fun createFragment(position: Int): Fragment {
        return tabItems[position].fragment
    }
}
