/*
 * Handles the rating dialog's choice. If the user picked never show, the dialog held in the
 * AtomicReference records that choice. Otherwise the app rating flow opens for activity.self. The
 * rating string is not read.
 */
package com.talmeno.backgrounds.ui.activities

import com.talmeno.backgrounds.ui.dialogs.AppRatingDialog
import helpers.RateAppHelper
import java.util.concurrent.atomic.AtomicReference

internal class RatingDialogChoiceListener(
    private val appRatingDialog: AtomicReference<AppRatingDialog?>,
    private val activity: MainActivity,
) : Function2<Boolean, String, Unit> {

    override fun invoke(isNeverShow: Boolean, rating: String) {
        if (isNeverShow) {
            // If the reference holds no dialog yet, nothing is saved.
            appRatingDialog.get()?.savedNeverShow()
        } else {
            RateAppHelper.rateApp(activity.self)
        }
    }
}
