/*
 * Pairs a tab's icon with the fragment that TabPagerAdapter copies per page.
 */
package com.talmeno.backgrounds.ui.adapters

import androidx.fragment.app.Fragment

data class TabItem(val icon: Int, val fragment: Fragment)
