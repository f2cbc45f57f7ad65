package com.talmeno.backgrounds.ui.enums

// Supported modes when set wallpaper, either to lock screen, home screen
// or both.
enum class SetWallpaperMode {
    /**
     * Applies the chosen wallpaper only to the home screen.
     */
    HOME_SCREEN,
    LOCK_SCREEN,
    BOTH_SCREEN
}
