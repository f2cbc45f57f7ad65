/*
 * Clips a view's drawing to a rounded rectangle built from a CornersHolder. The path is cached and
 * rebuilt whenever the size or any radius changes, so round only applies it. updateSize must run
 * before round draws anything visible: the rect starts at zero size and the path starts empty, and
 * an empty clip hides everything.
 */
package com.talmeno.backgrounds.utils.corner

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

// Clips what a view draws to a rectangle of its size with the holder's rounded corners
class CanvasRounder(private val cornersHolder: CornersHolder) {

    private val path = Path()
    private val rect = RectF()

    fun round(canvas: Canvas, drawFunction: (Canvas?) -> Unit) {
        // Restoring to the saved count removes the clip even if drawFunction leaves extra saves on
        // the canvas.
        val count = canvas.save()
        canvas.clipPath(path)
        drawFunction(canvas)
        canvas.restoreToCount(count)
    }

    fun updateSize(width: Int, height: Int) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        resetPath()
    }

    /**
     * Writes through to the holder passed in, so anything else reading that same holder sees the
     * new radii too.
     */
    fun setCornerRadius(radius: Float) {
        cornersHolder.topLeftCornerRadius = radius
        cornersHolder.topRightCornerRadius = radius
        cornersHolder.bottomRightCornerRadius = radius
        cornersHolder.bottomLeftCornerRadius = radius
        resetPath()
    }

    fun setTopLeftCornerRadius(radius: Float) {
        cornersHolder.topLeftCornerRadius = radius
        resetPath()
    }

    fun setTopRightCornerRadius(radius: Float) {
        cornersHolder.topRightCornerRadius = radius
        resetPath()
    }

    fun setBottomRightCornerRadius(radius: Float) {
        cornersHolder.bottomRightCornerRadius = radius
        resetPath()
    }

    fun setBottomLeftCornerRadius(radius: Float) {
        cornersHolder.bottomLeftCornerRadius = radius
        resetPath()
    }

    private fun resetPath() {
        path.reset()
        // Each corner gets equal x and y radii from toRadii, so every corner is circular, never
        // elliptical.
        path.addRoundRect(rect, cornersHolder.toRadii(), Path.Direction.CW)
        path.close()
    }
}
