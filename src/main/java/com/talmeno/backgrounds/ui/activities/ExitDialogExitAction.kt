/*
 * Exit handler for the bottom sheet: it dismisses the dialog, then calls finishAffinity to close
 * this activity and those below it in its task.
 */
package com.talmeno.backgrounds.ui.activities

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ExitDialogExitAction(
    private val dialog: BottomSheetDialog,
    private val activity: MainActivity,
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
        activity.finishAffinity()
    }
}
