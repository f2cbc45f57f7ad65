// Stand-in for Meta Audience Network (not the real SDK): an interstitial; a load always succeeds, a show logs "shown: ..." (tag StandInAds) and reports displayed then dismissed (main looper).
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.util.Log
import android.os.Looper

class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun buildLoadAdConfig() = LoadAdConfigBuilder<InterstitialAdListener>()

    fun loadAd(config: LoadAdConfig<InterstitialAdListener>) {
        listener = config.listener
        Handler(Looper.getMainLooper()).post {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        Handler(Looper.getMainLooper()).post {
            Log.i("StandInAds", "shown: fan interstitial $placementId")
            listener?.onInterstitialDisplayed(this)
            listener?.onInterstitialDismissed(this)
        }
        return true
    }

    fun destroy() {
        listener = null
    }
}
