package com.talmeno.backgrounds.utils.corner

data class CornersHolder(
    var topLeftCornerRadius: Float,
    var topRightCornerRadius: Float,
    var bottomRightCornerRadius: Float,
    var bottomLeftCornerRadius: Float
) {
    // the radii as Path.addRoundRect takes them (x, y of each corner, clockwise from top left)
    fun toRadii(): FloatArray = floatArrayOf(
        topLeftCornerRadius, topLeftCornerRadius, topRightCornerRadius, topRightCornerRadius,
        bottomRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius, bottomLeftCornerRadius
    )
}
