/*
 * Five corner choices: ALL, and each of the four corners by position.
 */
package com.talmeno.backgrounds.utils.corner

enum class CornerType {
    ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}
