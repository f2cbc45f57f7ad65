// Stand-in for Google Mobile Ads (not the real SDK): a native ad with only a headline.
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String?) {
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
