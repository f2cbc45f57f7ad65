/*
 * Cancel handler for the exit bottom sheet: it only dismisses the dialog and leaves the activity
 * running.
 */
package com.talmeno.backgrounds.ui.activities

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ExitDialogCancelAction(
    private val dialog: BottomSheetDialog
) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
    }
}
