/*
 * Toolbar that shows its title in its own bold TextView and re-centres that view horizontally
 * after each layout. The theme's titleTextAppearance is applied to the view when it is built. Any
 * title passed in is replaced by the app name string.
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat

import com.talmeno.backgrounds.R

import kotlin.jvm.JvmOverloads

class CenteredToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = R.attr.toolbarStyle) : Toolbar(context, attrs, defStyleAttr) {

    private val titleView: TextView by lazy { TextView(this.context) }

    init {

        // Reads titleTextAppearance from the XML attributes or the default style. The finally
        // block recycles the TypedArray even if reading fails.
        val ta = context.theme.obtainStyledAttributes(attrs, intArrayOf(R.attr.titleTextAppearance), defStyleAttr, 0)
        val titleAppearance = try {
            ta.getResourceId(0, 0)
        } finally {
            ta.recycle()
        }

        // A result of 0 means no appearance was found, so the TextView keeps its default text
        // style.
        if (titleAppearance > 0) {
            TextViewCompat.setTextAppearance(titleView, titleAppearance)
        }

        titleView.setTypeface(null, Typeface.BOLD)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centred against the full toolbar width, not the space left beside navigation or menu
        // items. For example, width 1080 and title width 300 give x = 390.
        titleView.x = ((width - titleView.width) / 2).toFloat()
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = context.getString(R.string.app_name)
    }
}
