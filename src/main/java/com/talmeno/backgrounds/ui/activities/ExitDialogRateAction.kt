/*
 * Rate handler for the exit bottom sheet: it dismisses the dialog first, then passes activity.self
 * to RateAppHelper.rateApp.
 */
package com.talmeno.backgrounds.ui.activities

import com.google.android.material.bottomsheet.BottomSheetDialog
import helpers.RateAppHelper

internal class ExitDialogRateAction(
    private val dialog: BottomSheetDialog,
    private val activity: MainActivity,
) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
        RateAppHelper.rateApp(activity.self)
    }
}
