/*
 * Hides the soft keyboard of an activity through the input method manager.
 */
package com.talmeno.backgrounds.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(activity: Activity, view: View? = activity.currentFocus) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, the decor view's window token is used instead.
        imm.hideSoftInputFromWindow((view ?: activity.window.decorView).windowToken, 0)
    }
}
