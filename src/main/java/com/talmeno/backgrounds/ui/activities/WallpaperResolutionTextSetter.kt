/*
 * Writes an image's dimensions to the activity's resolution label; for example, 1080 and 1920
 * become "1080x1920".
 */
package com.talmeno.backgrounds.ui.activities

class WallpaperResolutionTextSetter(private val activity: WallpaperDetailsActivity) :
    (Int, Int) -> Unit {
    override fun invoke(imageWidth: Int, imageHeight: Int) {
        activity.mWpResolutionTextView?.text =
            imageWidth.toString() + "x" + imageHeight.toString()
    }
}
