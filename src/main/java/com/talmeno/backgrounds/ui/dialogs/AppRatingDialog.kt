/*
 * Wraps a dialog with no title and a transparent background, holding a rating bar and three
 * buttons, each of which closes the dialog first. savedNeverShow stores the never-ask preference
 * that MainActivity checks on a back press.
 */
package com.talmeno.backgrounds.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.utils.prefs.AppPreferences

// Asks for a rating: "Rate now" answers (false, stars), "Never" answers (true, stars), "Later" just closes.
class AppRatingDialog(
    context: Context,
    private val callback: (isNeverShow: Boolean, rating: String) -> Unit
) {
    private val dialog = Dialog(context, R.style.DialogTheme)

    init {
        // The no-title feature is requested before setContentView, as Android requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view: View = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null)
        val ratingBar: RatingBar = view.findViewById(R.id.rating_bar)
        view.findViewById<Button>(R.id.rate_now_button).setOnClickListener {
            dialog.dismiss()
            // The rating is a float turned into text; for example, 4 stars give "4.0".
            callback(false, ratingBar.rating.toString())
        }
        view.findViewById<Button>(R.id.never_button).setOnClickListener {
            dialog.dismiss()
            callback(true, ratingBar.rating.toString())
        }
        view.findViewById<Button>(R.id.later_button).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show(): AppRatingDialog {
        dialog.show()
        return this
    }

    /**
     * The dialog never calls this itself; the caller decides when to save.
     */
    fun savedNeverShow() {
        AppPreferences.getInstance().isExitAppNeverAskAgain = true
    }
}
