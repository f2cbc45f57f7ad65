/*
 * Keeps a counter label in step with an EditText, showing the current length against a limit and
 * re-applying that limit through the activity on every change.
 */
package com.talmeno.backgrounds.ui.activities

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class TextLengthWatcher(
    private val textView: TextView,
    private val maxSize: Int,
    private val activity: WallpaperDetailsActivity,
    private val editText: EditText
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // For example, 12 characters with maxSize 140 shows "12/140".
        textView.text = charSequence.length.toString() + "/" + maxSize
        activity.setMaxLength(editText, maxSize)
    }

    override fun afterTextChanged(editable: Editable) {}
}
