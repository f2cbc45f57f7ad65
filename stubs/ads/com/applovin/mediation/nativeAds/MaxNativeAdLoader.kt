// Stand-in for AppLovin MAX (not the real SDK): loading a native ad hands a blank native view to the listener on the main looper.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.LoadedMaxAd
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

class MaxNativeAdLoader(private val adUnitId: String, private val context: Context) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { listener?.onNativeAdLoaded(MaxNativeAdView(context), LoadedMaxAd(adUnitId)) }
    }

    fun destroy(ad: MaxAd?) {}

    fun destroy() {
        listener = null
    }
}

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}

    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
}

class MaxNativeAdView(context: Context) : FrameLayout(context)
