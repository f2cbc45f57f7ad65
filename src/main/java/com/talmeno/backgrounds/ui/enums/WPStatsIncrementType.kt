package com.talmeno.backgrounds.ui.enums

// Wallpaper statistics increment types
enum class WPStatsIncrementType {
    /**
     * Selects which statistics counter of an item is incremented.
     */
    VIEWS,
    DOWNLOADS
}
