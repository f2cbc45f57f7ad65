/*
 * Row entry whose id selects AboutAdapter's tap action and whose title is shown.
 */
package com.talmeno.backgrounds.ui.adapters

import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem

class AboutItem(val id: Int, val title: String) : RecyclerViewItem()
