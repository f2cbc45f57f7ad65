/*
 * Styles the rows of a string ArrayAdapter built on the platform single-line list item: the closed
 * view gets 16sp white text, the drop-down rows get centered primary-colored text, and both pass
 * through ToolbarHelper.styleView.
 */
package com.talmeno.backgrounds.ui.activities

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import helpers.ToolbarHelper
import com.talmeno.backgrounds.R

class ReportReasonAdapter(context: Context, reasons: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, reasons) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View? = super.getDropDownView(position, convertView, parent)
        // The cast relies on simple_list_item_1 inflating a bare TextView, so a row layout with
        // any other root would throw ClassCastException here.
        val tv: TextView = v as TextView
        tv.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary))
        ToolbarHelper.styleView(
            context,
            v
        )
        // Gravity is set after styleView, so centering takes precedence over any gravity that call
        // applies.
        tv.gravity = Gravity.CENTER
        return v
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View? = super.getView(position, convertView, parent)
        val tv: TextView = v as TextView
        tv.textSize = 16f
        tv.setTextColor(ContextCompat.getColor(this.context, R.color.white))
        ToolbarHelper.styleView(
            context,
            v
        )
        return v
    }
}
