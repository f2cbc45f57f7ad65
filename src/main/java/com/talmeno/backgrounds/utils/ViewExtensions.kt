/*
 * View helpers that set the theme's ripple as a view's foreground and tint an ImageView so its
 * image is painted in one color.
 */
package com.talmeno.backgrounds.utils

import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

// Draws the theme's touch ripple over the view (bounded to it, else borderless)
fun View.addRipple(bounded: Boolean) {
    val attr = if (bounded) android.R.attr.selectableItemBackground else android.R.attr.selectableItemBackgroundBorderless
    val outValue = TypedValue()
    // Passing true resolves references, so resourceId holds the drawable the theme attribute
    // names.
    context.theme.resolveAttribute(attr, outValue, true)
    foreground = ContextCompat.getDrawable(context, outValue.resourceId)
}

fun setTint(view: ImageView?, color: Int) {
    // SRC_IN keeps the image's alpha and replaces its colors; a null view does nothing.
    view?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * The JVM name differs so this extension and the top-level setTint(ImageView?, Int) do not clash
 * in bytecode.
 */
@JvmName("tint")
fun ImageView.setTint(color: Int) = setTint(this, color)
