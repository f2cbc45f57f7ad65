/*
 * Builder for a rounded, outlined background drawable. Setters record colours, corner radii and
 * padding in dp and return the same instance for chaining. apply converts every dp value to pixels
 * using the display density, then wraps a GradientDrawable in a LayerDrawable. Whichever of
 * backgroundColor or backgroundColors was called last decides the fill. Likewise, the last call
 * between cornerRadius and the top/bottom setters decides which radii are used.
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue

//dp as px
class EasyDialogShape {
    /**
     * Density source for dimension, captured once from the context; the context must not be null.
     */
    private val displayMetrics: DisplayMetrics
    private var bgColor = Color.WHITE
    private var radius = 0
    private var bgColors = intArrayOf(Color.WHITE)
    private var isMultipleColors = false
    private var radiusTop = 0
    private var radiusBottom = 0
    private var isMultipleCornerRadius = false

    /**
     * Padding in dp, ordered left, top, right, bottom.
     */
    private val padding = IntArray(4)

    constructor(context: Context?) {
        displayMetrics = context!!.resources.displayMetrics
    }

    fun backgroundColor(color: Int): EasyDialogShape {
        bgColor = color
        isMultipleColors = false
        return this
    }

    fun backgroundColors(colors: IntArray): EasyDialogShape {
        bgColors = colors
        isMultipleColors = true
        return this
    }

    fun cornerRadius(radius: Int): EasyDialogShape {
        this.radius = radius
        isMultipleCornerRadius = false
        return this
    }

    /**
     * Top and bottom radii are independent. Setting only one leaves the other at its last value,
     * which starts at 0.
     */
    fun cornerRadiusTop(radius: Int): EasyDialogShape {
        isMultipleCornerRadius = true
        radiusTop = radius
        return this
    }

    fun cornerRadiusBottom(radius: Int): EasyDialogShape {
        isMultipleCornerRadius = true
        radiusBottom = radius
        return this
    }

    fun padding(all: Int): EasyDialogShape {
        padding[0] = all
        padding[1] = all
        padding[2] = all
        padding[3] = all
        return this
    }

    fun padding(left: Int, top: Int, right: Int, bottom: Int): EasyDialogShape {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
        return this
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 10 dp at density 2.75 gives
     * 27.5, which becomes 27 px.
     */
    fun dimension(value: Float): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value,
                displayMetrics).toInt()
    }

    fun apply(): Drawable {
        val shape = GradientDrawable()
        // With several colours, the gradient runs from the first colour on the right to the last
        // colour on the left.
        shape.gradientType = GradientDrawable.LINEAR_GRADIENT
        shape.orientation = GradientDrawable.Orientation.RIGHT_LEFT
        if (isMultipleColors) {
            shape.colors = bgColors
        } else {
            shape.setColor(bgColor)
        }
        shape.setStroke(dimension(0.3F), Color.parseColor("#3B4045"))
        if (!isMultipleCornerRadius) {
            // Eight floats form an x/y radius pair for each corner. Here all corners share the
            // same radius.
            shape.cornerRadii = floatArrayOf(
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat(),
                    dimension(radius.toFloat()).toFloat()
            )
        } else {
            // Pairs are ordered top-left, top-right, bottom-right, bottom-left, so the first four
            // floats round the top corners and the last four round the bottom corners.
            shape.cornerRadii = floatArrayOf(
                    dimension(radiusTop.toFloat()).toFloat(),
                    dimension(radiusTop.toFloat()).toFloat(),
                    dimension(radiusTop.toFloat()).toFloat(),
                    dimension(radiusTop.toFloat()).toFloat(),
                    dimension(radiusBottom.toFloat()).toFloat(),
                    dimension(radiusBottom.toFloat()).toFloat(),
                    dimension(radiusBottom.toFloat()).toFloat(),
                    dimension(radiusBottom.toFloat()).toFloat()
            )
        }
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(shape))
        // LayerDrawable.setPadding exists only from API 23, so older devices get no padding from
        // this drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setPadding(dimension(padding[0].toFloat()),
                    dimension(padding[1].toFloat()),
                    dimension(padding[2].toFloat()),
                    dimension(padding[3].toFloat()))
        }
        // Zero insets make the shape fill the whole bounds of the layer.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0)
        return layerDrawable
    }

    companion object {
        /**
         * Equivalent to calling the constructor; it gives a starting point for a call chain.
         */
        fun set(context: Context?): EasyDialogShape {
            return EasyDialogShape(context)
        }
    }
}
