/*
 * Image view that keeps its background bitmap's aspect ratio. Its width follows the parent's
 * measure spec and its height is scaled from that width.
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

@Suppress("DEPRECATION")
class AutoAdjustHeightImageView(context: Context, attributeSet: AttributeSet) : AppCompatImageView(context, attributeSet) {
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Runs only from init, so the bitmap size comes from the background set through the XML
     * attributes; later background changes are not read.
     */
    private fun getImageSize() {
        val background = background
        if (background != null) {
            val bitmap = (background as BitmapDrawable).bitmap
            imageWidth = bitmap.width
            imageHeight = bitmap.height
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // without a background image there is no ratio to keep
        if (imageWidth == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a 400x300 bitmap with a spec width of 800 gives a height of 300*800/400 =
        // 600. Multiplying first keeps integer division from losing the ratio.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                imageHeight * View.MeasureSpec.getSize(widthMeasureSpec) / imageWidth)
    }

    init {
        getImageSize()
    }
}
