package com.talmeno.backgrounds.ui.activities

class WallpaperDetailsActivityLoadWallpaperOnResourceReadyClosure1x2x1(private val activity: WallpaperDetailsActivity) : (String?) -> Unit {
    override fun invoke(imageSizeString: String?) {
        activity.mWpSizeTextView?.text = imageSizeString.toString()
    }
}
