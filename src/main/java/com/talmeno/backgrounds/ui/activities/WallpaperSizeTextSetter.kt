/*
 * Shows a size string in the activity's size label; a null value displays as "null".
 */
package com.talmeno.backgrounds.ui.activities

class WallpaperSizeTextSetter(private val activity: WallpaperDetailsActivity) : (String?) -> Unit {
    override fun invoke(imageSizeString: String?) {
        activity.mWpSizeTextView?.text = imageSizeString.toString()
    }
}
