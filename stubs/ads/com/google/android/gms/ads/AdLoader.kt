// Stand-in for Google Mobile Ads (not the real SDK): loading a native ad hands a test native ad to the listener on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val nativeListener: NativeAd.OnNativeAdLoadedListener?) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { nativeListener?.onNativeAdLoaded(NativeAd("Test native ad")) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var nativeListener: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }

        fun withAdListener(listener: AdListener) = this

        fun build() = AdLoader(nativeListener)
    }
}
