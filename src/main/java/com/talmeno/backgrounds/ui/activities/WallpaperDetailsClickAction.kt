/*
 * Dispatches a click on the wallpaper details screen to the matching activity action, chosen by
 * comparing the clicked view against the activity's view fields. Download checks storage
 * permission first and asks for it if missing. The more button toggles an expanded state. The
 * favorite button adds or removes the current image in the database, then refreshes the favorite
 * state and broadcasts an update.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import com.talmeno.backgrounds.utils.Utils
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages

class WallpaperDetailsClickAction(private val v: View, private val activity: WallpaperDetailsActivity) :
    () -> Unit {
    override fun invoke() {
        // Branches are matched by equality, so a view that matches no branch does nothing.
        when (v) {
            activity.mUploaderContainer -> activity.goToPublisher()

            activity.mSetAsWpContainer -> activity.setAsWallpaperBottomSheetDialog()

            activity.mDownloadWpContainer -> if (activity.checkStoragePermission()) {
                activity.downloadWallpaper()
            } else {
                activity.requestStoragePermission()
            }

            activity.mShareWpContainer -> Utils.shareImageBitmap(activity.self, activity.getImageBitmap())

            activity.mMoreContainer -> {
                if (activity.isExpandedBottomOptions) {
                    activity.collapseView()
                } else {
                    activity.expandView()
                }
                // The flag flips after the animation call, so the branch above acts on the state
                // from before the click.
                activity.isExpandedBottomOptions = activity.isExpandedBottomOptions.not()
            }

            activity.mReportTextView -> activity.sendReportDialog()

            activity.mAddFavoriteFabButton -> {
                val images = activity.mImages
                if (images != null) {
                    if (activity.databaseHelper!!.exists(images.id)) {
                        activity.databaseHelper?.delete(images.id)
                    } else {
                        activity.databaseHelper?.insert(
                            WPImages(
                                images.id,
                                activity.mImages?.url.toString()
                            ), FavoriteInsertListener()
                        )
                    }
                }
                activity.checkFavorite()
                activity.mEventBroadcastSender?.post("ACTION_UPDATE_FAVORITE")
            }
        }
    }
}
