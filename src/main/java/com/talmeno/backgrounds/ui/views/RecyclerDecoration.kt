/*
 * An item decoration that gives each RecyclerView item full spacing on its left and right.
 * Vertically, neighbouring items each give half, while the list ends get full spacing. The
 * dimension resource is resolved to pixels on every call through the application context.
 */
package com.talmeno.backgrounds.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import helpers.AppContextProvider

class RecyclerDecoration(private val dimen: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pixelsDp =
            AppContextProvider.context.resources.getDimensionPixelOffset(dimen)
        // With a 16px offset, item 0 gets 16 on top and 8 below, and the last item gets 8 on top
        // and 16 below. Every other item gets 8 and 8, so each gap between two items adds up to
        // 16. A single-item list matches 0 first and takes the first branch.
        when ((view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition) {
            0 -> {
                outRect.right = pixelsDp
                outRect.top = pixelsDp
                outRect.left = pixelsDp
                outRect.bottom = pixelsDp shr 1
            }
            state.itemCount - 1 -> {
                outRect.right = pixelsDp
                outRect.bottom = pixelsDp
                outRect.left = pixelsDp
                outRect.top = pixelsDp shr 1
            }
            else -> {
                outRect.right = pixelsDp
                outRect.left = pixelsDp
                outRect.bottom = pixelsDp shr 1
                outRect.top = outRect.bottom
            }
        }
    }
}
