/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. The three-argument
 * constructor builds a GestureDetector that also reports long presses on the item under the
 * finger. The other constructor builds one that only recognizes taps. Every intercepted touch goes
 * through onInterceptTouchEvent, which feeds the detector and fires onItemClick when a single tap
 * completes over a child.
 */
package com.talmeno.backgrounds.ui.listeners

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talmeno.backgrounds.ui.listeners.interfaces.RecyclerViewOnItemClickListener

class RecyclerViewTouchListener : RecyclerView.OnItemTouchListener {

    private var context: Context?
    private var onItemClickListener: RecyclerViewOnItemClickListener?
    private var gestureDetector: GestureDetector? = null

    /**
     * Needs the RecyclerView so the long-press callback can find the child and adapter position
     * under the press.
     */
    constructor(context: Context?, recyclerView: RecyclerView, itemClickListener: RecyclerViewOnItemClickListener) {
        this.context = context
        onItemClickListener = itemClickListener
        withLongPress(recyclerView)
    }

    constructor(context: Context?, itemClickListener: RecyclerViewOnItemClickListener) {
        this.context = context
        onItemClickListener = itemClickListener
        withSingleTapUp()
    }

    private fun withLongPress(recyclerView: RecyclerView) {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector's onTouchEvent report true on the finger-up of a
            // single tap, which is what triggers onItemClick below.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                // getChildAdapterPosition may give RecyclerView.NO_POSITION when the child no
                // longer maps to an adapter item.
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && onItemClickListener != null) {
                    onItemClickListener!!.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
                }
            }
        })
    }

    private fun withSingleTapUp() {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // The detector is fed only while a child lies under the touch. Both constructors assign
        // gestureDetector, so the non-null assertion holds.
        if (child != null && onItemClickListener != null && gestureDetector!!.onTouchEvent(e)) {
            onItemClickListener!!.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        // The event is never claimed, so scrolling and the child views still receive every touch.
        return false
    }


    /**
     * Never called, because onInterceptTouchEvent never returns true.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
