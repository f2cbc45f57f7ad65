/*
 * A ConstraintLayout whose drawing is clipped to rounded corners. The attribute constructor reads
 * the corner radii into a CornersHolder and updates the outline provider. init then wraps that
 * holder in a CanvasRounder. dispatchDraw and draw route their canvas through the rounder, and
 * onSizeChanged keeps its size current. setCornerRadius changes radii later from a dp value.
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.utils.corner.CanvasRounder
import com.talmeno.backgrounds.utils.corner.CornerType
import com.talmeno.backgrounds.utils.corner.CornersHolder
import com.talmeno.backgrounds.utils.corner.Extensions

class RoundedCornerLayout : ConstraintLayout {

    /**
     * Both fields are null until a constructor runs init, which always assigns both.
     */
    private var cornersHolder: CornersHolder? = null
    private var canvasRounder: CanvasRounder? = null

    constructor(context: Context?) : super(context!!) {
        init()
    }

    /**
     * Delegates with defStyleAttr 0, so views inflated from XML still read the corner attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout, 0, 0)
        try {
            with(Extensions) {
                // styleable indices of the corner radius attributes
                cornersHolder = attributes.getCornerRadius(
                    R.styleable.RoundedCornerLayout_corner_radius,
                    R.styleable.RoundedCornerLayout_top_left_corner_radius,
                    R.styleable.RoundedCornerLayout_top_right_corner_radius,
                    R.styleable.RoundedCornerLayout_bottom_right_corner_radius,
                    R.styleable.RoundedCornerLayout_bottom_left_corner_radius,
                )
                updateOutlineProvider(cornersHolder!!)
            }
        } finally {
            // Runs even if reading the radii throws, so the TypedArray is always released.
            attributes.recycle()
        }
        // init runs after the holder is assigned, so its ?: keeps the radii from XML instead of
        // replacing them with zeros.
        init()
    }


    override fun dispatchDraw(canvas: Canvas) {
        // The superclass draw is passed as a lambda so CanvasRounder can run it on the canvas it
        // supplies. Since init always sets canvasRounder, the null-safe call does not skip
        // drawing.
        canvasRounder?.round(canvas) { clippedCanvas: Canvas? -> super@RoundedCornerLayout.dispatchDraw(clippedCanvas) }
    }


    /**
     * Routing draw as well as dispatchDraw means the view's own background is clipped, not only
     * its children.
     */
    override fun draw(canvas: Canvas) {
        canvasRounder?.round(canvas) { clippedCanvas: Canvas? -> super@RoundedCornerLayout.draw(clippedCanvas) }
    }

    override fun isInEditMode(): Boolean {
        return super.isInEditMode()
    }

    /**
     * The new bounds are handed to the rounder, which needs the current width and height for its
     * clipping.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        canvasRounder?.updateSize(w, h)
    }

    /**
     * dp is converted with the display density; for example, 8dp at density 2.0 gives 16px. A
     * result of zero or less skips everything, including invalidate.
     */
    fun setCornerRadius(dp: Float, cornerType: CornerType) {
        val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
        )
        if (radius > 0.0f) {
            when (cornerType) {
                CornerType.ALL -> {
                    canvasRounder?.setCornerRadius(radius)
                }
                CornerType.TOP_LEFT -> {
                    canvasRounder?.setTopLeftCornerRadius(radius)
                }
                CornerType.TOP_RIGHT -> {
                    canvasRounder?.setTopRightCornerRadius(radius)
                }
                CornerType.BOTTOM_RIGHT -> {
                    canvasRounder?.setBottomRightCornerRadius(radius)
                }
                CornerType.BOTTOM_LEFT -> {
                    canvasRounder?.setBottomLeftCornerRadius(radius)
                }
                else -> {
                }
            }

            // The outline is updated with the single radius whichever corner was chosen.
            with(Extensions) {
                updateOutlineProvider(radius)
            }
            invalidate()
        }
    }

    /**
     * The one-argument constructor reaches this point with no holder, so it starts with all four
     * radii at zero.
     */
    private fun init() {
        // the radii read from the attributes stay
        cornersHolder = cornersHolder ?: CornersHolder(0f, 0f, 0f, 0f)
        canvasRounder = cornersHolder?.let { CanvasRounder(it) }
    }
}
