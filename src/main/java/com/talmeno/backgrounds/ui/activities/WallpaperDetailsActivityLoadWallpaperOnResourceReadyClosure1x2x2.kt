package com.talmeno.backgrounds.ui.activities

class WallpaperDetailsActivityLoadWallpaperOnResourceReadyClosure1x2x2(private val activity: WallpaperDetailsActivity) :
    (Int, Int) -> Unit {
    override fun invoke(imageWidth: Int, imageHeight: Int) {
        activity.mWpResolutionTextView?.text =
            imageWidth.toString() + "x" + imageHeight.toString()
    }
}
