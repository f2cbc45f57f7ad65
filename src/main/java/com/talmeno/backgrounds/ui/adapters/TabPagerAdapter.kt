package com.talmeno.backgrounds.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Each tab's stored fragment is never shown itself.
 */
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

    // a new fragment each time (the pager may ask again for a page), of the tab's class and arguments
    override fun createFragment(position: Int): Fragment {
        val fragment = tabItems[position].fragment
        // Needs a no-argument constructor on the fragment's class; newInstance throws without one.
        return fragment.javaClass.getDeclaredConstructor().newInstance().apply { arguments = fragment.arguments }
    }
}
