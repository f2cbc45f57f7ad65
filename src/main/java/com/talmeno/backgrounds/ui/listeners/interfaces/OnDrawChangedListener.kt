/*
 * Single callback, with no arguments, signalling that drawn content has changed.
 */
package com.talmeno.backgrounds.ui.listeners.interfaces

interface OnDrawChangedListener {
    fun onDrawChanged()
}
