// Stand-in for Google Mobile Ads (not the real SDK): the frame a native ad is shown in.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null
    private var shownAd: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        shownAd = ad
    }
}
