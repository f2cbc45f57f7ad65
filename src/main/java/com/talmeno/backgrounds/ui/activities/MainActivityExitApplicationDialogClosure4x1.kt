package com.talmeno.backgrounds.ui.activities

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class MainActivityExitApplicationDialogClosure4x1(
    private val dialog: BottomSheetDialog
) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
    }
}
