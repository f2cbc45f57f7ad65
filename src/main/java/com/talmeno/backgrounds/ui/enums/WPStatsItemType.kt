package com.talmeno.backgrounds.ui.enums

// Wallpaper and category item types
enum class WPStatsItemType {
    /**
     * Says whether a statistics update targets a wallpaper or category.
     */
    WALLPAPER,
    CATEGORY
}
