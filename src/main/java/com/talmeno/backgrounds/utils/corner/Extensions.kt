package com.talmeno.backgrounds.utils.corner

import android.content.res.TypedArray
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider

object Extensions {

    // Reads the corner radii at the given styleable indices; a missing corner takes the common radius
    fun TypedArray.getCornerRadius(
        cornerRadius: Int,
        topLeft: Int,
        topRight: Int,
        bottomRight: Int,
        bottomLeft: Int
    ): CornersHolder {
        val radius = getDimension(cornerRadius, 0f)
        return CornersHolder(
            getDimension(topLeft, radius),
            getDimension(topRight, radius),
            getDimension(bottomRight, radius),
            getDimension(bottomLeft, radius)
        )
    }

    // Gives the view an outline (for its shadow) with the holder's rounded corners
    fun View.updateOutlineProvider(cornersHolder: CornersHolder) {
        outlineProvider = object : ViewOutlineProvider() {
            @Suppress("DEPRECATION")
            override fun getOutline(view: View, outline: Outline) {
                val path = Path()
                path.addRoundRect(
                    RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                    cornersHolder.toRadii(),
                    Path.Direction.CW
                )
                outline.setConvexPath(path)
            }
        }
    }

    fun View.updateOutlineProvider(radius: Float) {
        updateOutlineProvider(CornersHolder(radius, radius, radius, radius))
    }
}
