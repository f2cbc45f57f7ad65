/*
 * Item tap and long-press callbacks, each given the item view and its adapter position.
 */
package com.talmeno.backgrounds.ui.listeners.interfaces

import android.view.View

interface RecyclerViewOnItemClickListener {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int)
}
