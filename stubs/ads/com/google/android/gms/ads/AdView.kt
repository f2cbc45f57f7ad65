// Stand-in for Google Mobile Ads (not the real SDK): a banner view; loading fills it with a blank view of the ad size and reports loaded.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize: AdSize = AdSize.BANNER

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            val density = resources.displayMetrics.density
            removeAllViews()
            addView(View(context), LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt()))
            adListener?.onAdLoaded()
        }
    }
}
