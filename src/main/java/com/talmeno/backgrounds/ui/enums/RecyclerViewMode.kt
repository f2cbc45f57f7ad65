/*
 * Two layout modes, LIST and GRID, for a recycler view.
 */
package com.talmeno.backgrounds.ui.enums

enum class RecyclerViewMode {
    LIST,
    GRID
}
