// Stand-in for AppLovin MAX (not the real SDK): interstitial, rewarded and app-open ads; a load always succeeds, a show logs "shown: ..." (tag StandInAds) and reports displayed
// (the reward for a rewarded ad) then hidden, all on the main looper.
package com.applovin.mediation.ads

import android.content.Context
import android.os.Handler
import android.util.Log
import android.os.Looper
import com.applovin.mediation.LoadedMaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

open class MaxFullscreenAd internal constructor(private val adUnitId: String) {
    private var listener: MaxAdListener? = null
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            isReady = true
            listener?.onAdLoaded(LoadedMaxAd(adUnitId))
        }
    }

    fun showAd() {
        if (!isReady) return
        isReady = false
        val ad = LoadedMaxAd(adUnitId)
        Handler(Looper.getMainLooper()).post {
            Log.i("StandInAds", "shown: max ${javaClass.simpleName} $adUnitId")
            listener?.onAdDisplayed(ad)
            (listener as? MaxRewardedAdListener)?.onUserRewarded(ad, MaxReward(1, "reward"))
            listener?.onAdHidden(ad)
        }
    }
}

class MaxInterstitialAd(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId)

class MaxAppOpenAd(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId)

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd(adUnitId) {
    companion object {
        private val ads = HashMap<String, MaxRewardedAd>()

        @JvmStatic
        fun getInstance(adUnitId: String, context: Context) = ads.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
