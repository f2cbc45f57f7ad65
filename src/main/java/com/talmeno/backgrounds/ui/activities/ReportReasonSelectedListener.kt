/*
 * Shows the free-text body field only while the selected reason is "Other", and hides it with GONE
 * otherwise.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.AdapterView
import android.widget.EditText

class ReportReasonSelectedListener(
    private val adapter: ReportReasonAdapter,
    private val bodyEditText: EditText
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // The comparison is exact and case-sensitive against the displayed string, so a renamed
        // label never reveals the field.
        if (adapter.getItem(i) == "Other") {
            bodyEditText.visibility = View.VISIBLE
        } else {
            bodyEditText.visibility = View.GONE
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {}
}
