/*
 * Dialog button and list-item click callbacks. Each has an empty default body, so implementers
 * override only the ones they need.
 */
package com.talmeno.backgrounds.ui.listeners

import android.content.DialogInterface

interface OnDialogClickListener {
    fun onNegativeClick(dialog: DialogInterface?) {}
    fun onPositiveClick(dialog: DialogInterface?) {}
    fun onItemClick(dialog: DialogInterface?, which: Int) {}
    fun onNeutralClick(dialog: DialogInterface?) {}
}
