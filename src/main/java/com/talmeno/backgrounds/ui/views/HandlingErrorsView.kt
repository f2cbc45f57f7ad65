/*
 * A FrameLayout that inflates an error or empty-state layout and lets callers restyle its
 * children. The layout holds a Lottie animation, a message text and a tappable try-again row.
 * Every constructor leads into initAttrs, which inflates that layout and caches the five children
 * by id. The public setters then act only on those cached references through null-safe calls, so a
 * child missing from the layout turns its setter into a no-op. Almost every setter ends with
 * invalidate().
 */
package com.talmeno.backgrounds.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.RawRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.utils.setTint

class HandlingErrorsView : FrameLayout {
    
    /**
     * Each child reference is filled once in initLayout and stays null if the inflated layout has
     * no view with the matching id.
     */
    private var lottieAnimationView: LottieAnimationView? = null
    private var textView: AppCompatTextView? = null
    private var tryAgainContainer: LinearLayout? = null
    private var tryAgainImageView: AppCompatImageView? = null
    private var tryAgainTextView: AppCompatTextView? = null
    
    constructor(context: Context) : super(context) {
        initAttrs(context, null, 0, 0)
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs, 0, 0)
    }
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs, defStyleAttr, 0)
    }
    
    /**
     * Only this constructor passes defStyleRes on to the superclass, and it needs API 21 or later.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttrs(context, attrs, defStyleAttr, defStyleRes)
    }
    
    /**
     * Opens the HandlingErrorsView styleable array, recycles it, then inflates the children, so
     * every constructor path ends with a populated view.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.HandlingErrorsView
        )
        array.recycle()
        initLayout(context)
    }
    
    
    private fun initLayout(context: Context?) {
        // Inflate the layout
        LayoutInflater.from(context)
            .inflate(R.layout.no_data_found, this)
        // Inflating with this as the root attaches the layout's views directly under this
        // FrameLayout, so these lookups search that freshly inflated tree.
        lottieAnimationView = findViewById(R.id.animationView)
        textView = findViewById(R.id.textview)
        tryAgainContainer = findViewById(R.id.tryagain_container)
        tryAgainImageView = findViewById(R.id.tryagain_imageview)
        tryAgainTextView = findViewById(R.id.tryagain_textview)
    }
    
    /**
     * The count is written unchanged to the animation's repeatCount, and nothing else about
     * playback changes.
     */
    fun setLoopCount(loopCount: Int) {
        lottieAnimationView?.let {
            it.repeatCount = loopCount
        }
        invalidate()
    }
    
    fun playAnimation() {
        lottieAnimationView?.let {
            it.playAnimation()
        }
        invalidate()
    }
    
    fun pauseAnimation() {
        lottieAnimationView?.let {
            it.pauseAnimation()
        }
        invalidate()
    }
    
    /**
     * Two overloads load the animation: one from a raw resource and the other from an asset name.
     */
    fun setLottieAnimation(@RawRes id: Int) {
        lottieAnimationView?.let {
            it.setAnimation(id)
        }
        invalidate()
    }
    
    fun setLottieAnimation(assetName: String) {
        lottieAnimationView?.let {
            it.setAnimation(assetName)
        }
        invalidate()
    }
    
    fun setText(@StringRes stringRes: Int) {
        textView?.let {
            it.text = resources.getString(stringRes)
        }
        invalidate()
    }
    
    fun setText(string: String) {
        textView?.let {
            it.text = string
        }
        invalidate()
    }
    
    fun setTextFont(@FontRes fontRes: Int) {
        textView?.let {
            it.typeface = ResourcesCompat.getFont(context, fontRes)
        }
        invalidate()
    }
    
    /**
     * The resource is resolved to whole pixels first, then applied in COMPLEX_UNIT_PX so it is not
     * scaled a second time. For example, a 16sp dimen at a font scale of 2.0 becomes 32px and is
     * set as 32px.
     */
    fun setTextSize(@DimenRes dimenRes: Int) {
        val dimensionPixelSize = resources.getDimensionPixelSize(dimenRes)
        textView?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize.toFloat())
        }
        invalidate()
    }
    
    fun setTextColor(@ColorRes colorRes: Int) {
        textView?.let {
            it.setTextColor(ContextCompat.getColor(context, colorRes))
        }
        invalidate()
    }
    
    /**
     * The keys form one KeyPath. ContextCompat.getColor runs inside the callback each time Lottie
     * asks for the value, not once at registration.
     */
    fun setLottieColor(@ColorRes colorRes: Int, vararg keys: String) {
        
        lottieAnimationView?.let {
            val keyPath = KeyPath(*keys)
            it.addValueCallback<Int>(
                keyPath,
                LottieProperty.COLOR,
                SimpleLottieValueCallback<Int> { ContextCompat.getColor(context, colorRes) }
            )
        }
        invalidate()
    }
    
    fun setTryAgainImage(@DrawableRes drawableRes: Int) {
        tryAgainImageView?.let {
            it.setImageResource(drawableRes)
        }
        invalidate()
    }
    
    /**
     * Takes a View visibility constant such as VISIBLE or GONE, and applies it to the whole
     * try-again row, hiding the image and text together.
     */
    fun setTryAgainVisible(visible: Int) {
        tryAgainContainer?.let {
            it.visibility = visible
        }
        invalidate()
    }
    
    fun setTryAgainImageTint(@ColorRes colorRes: Int) {
        tryAgainImageView?.let {
            it.setTint(ContextCompat.getColor(context, colorRes))
        }
        invalidate()
    }
    
    fun setTryAgainTextColor(@ColorRes colorRes: Int) {
        tryAgainTextView?.let {
            it.setTextColor(ContextCompat.getColor(context, colorRes))
        }
        invalidate()
    }
    
    fun setTryAgainText(@StringRes stringRes: Int) {
        tryAgainTextView?.let {
            it.text = resources.getString(stringRes)
        }
        invalidate()
    }
    
    /**
     * Registers one value callback for each provider, each on its own KeyPath and property. The
     * animation null check sits inside the loop, so without an animation view the list is walked
     * but nothing is registered.
     */
    fun setLottieColors(colorProviders: ArrayList<ColorProviders<*>>) {
        colorProviders.forEach {
            lottieAnimationView?.let { lottieAnimationView ->
                lottieAnimationView.addValueCallback<Any?>(
                    KeyPath(*it.keys),
                    it.property,
                    SimpleLottieValueCallback<Any?> { _ ->
                        // color filter properties need a filter, the rest take the plain color
                        if (it.property is ColorFilter) {
                            PorterDuffColorFilter(it.color, PorterDuff.Mode.SRC)
                        } else {
                            it.color
                        }
                    }
                )
            }
        }
        invalidate()
    }
    
    /**
     * The listener sits on the whole try-again container rather than on its image or text. Unlike
     * the setters, this method does not call invalidate().
     */
    fun setOnTryAgainListener(listener: View.OnClickListener?) {
        tryAgainContainer?.setOnClickListener(listener)
    }
}
