// Stand-in for AppLovin MAX (not the real SDK): a banner view; loading fills it with a blank view and reports loaded on the main looper.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.LoadedMaxAd
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(private val adUnitId: String, activity: Activity) : FrameLayout(activity) {
    private var listener: MaxAdViewAdListener? = null

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            removeAllViews()
            addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            listener?.onAdLoaded(LoadedMaxAd(adUnitId))
        }
    }
}
