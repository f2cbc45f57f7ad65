/*
 * Reports a click event together with the selected RecyclerViewMode value.
 */
package com.talmeno.backgrounds.ui.listeners.interfaces

import com.talmeno.backgrounds.ui.enums.RecyclerViewMode

interface OnRecyclerViewTypeModeListener {
    fun onClickEvent(mode: RecyclerViewMode)
}
