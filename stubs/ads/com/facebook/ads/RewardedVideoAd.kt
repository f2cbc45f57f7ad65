// Stand-in for Meta Audience Network (not the real SDK): a rewarded video; a load always succeeds, a show logs "shown: ..." (tag StandInAds) and reports completed (the reward) then closed.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.util.Log
import android.os.Looper

class RewardedVideoAd(context: Context, val placementId: String) : Ad {
    private var listener: RewardedVideoAdListener? = null
    private var loaded = false

    fun buildLoadAdConfig() = LoadAdConfigBuilder<RewardedVideoAdListener>()

    fun loadAd(config: LoadAdConfig<RewardedVideoAdListener>) {
        listener = config.listener
        Handler(Looper.getMainLooper()).post {
            loaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!loaded) return false
        loaded = false
        Handler(Looper.getMainLooper()).post {
            Log.i("StandInAds", "shown: fan rewarded $placementId")
            listener?.onLoggingImpression(this)
            listener?.onRewardedVideoCompleted()
            listener?.onRewardedVideoClosed()
        }
        return true
    }

    fun destroy() {
        listener = null
    }
}
