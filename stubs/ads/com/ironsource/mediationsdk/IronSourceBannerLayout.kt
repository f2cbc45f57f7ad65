// Stand-in for the IronSource mediation SDK (not the real SDK): the banner view and its size; loading fills it with a blank view of that size and reports loaded.
package com.ironsource.mediationsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLayout(activity: Activity, private val size: ISBannerSize) : FrameLayout(activity) {
    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    internal fun load() {
        Handler(Looper.getMainLooper()).post {
            val density = resources.displayMetrics.density
            removeAllViews()
            addView(View(context), LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
            listener?.onBannerAdLoaded()
        }
    }
}

class ISBannerSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = ISBannerSize(320, 50)
    }
}
