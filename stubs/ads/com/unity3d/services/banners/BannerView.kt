// Stand-in for Unity Ads (not the real SDK): a banner view; loading fills it with a blank view of the banner size and reports loaded.
package com.unity3d.services.banners

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

class BannerView(activity: Activity, val placementId: String, private val size: UnityBannerSize) : FrameLayout(activity) {
    private var listener: IListener? = null

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    fun load() {
        Handler(Looper.getMainLooper()).post {
            val density = resources.displayMetrics.density
            removeAllViews()
            addView(View(context), LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
            listener?.onBannerLoaded(this)
        }
    }

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView?)
        fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?)
    }
}

class UnityBannerSize(val width: Int, val height: Int)

class BannerErrorInfo(val errorMessage: String)
