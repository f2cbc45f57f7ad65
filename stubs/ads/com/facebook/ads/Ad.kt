// Stand-in for Meta Audience Network (not the real SDK): an ad, its error, the load config every ad type builds, and the ad listeners.
package com.facebook.ads

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

class LoadAdConfig<L>(val listener: L?)

class LoadAdConfigBuilder<L> {
    private var listener: L? = null

    fun withAdListener(listener: L) = apply { this.listener = listener }

    fun build() = LoadAdConfig(listener)
}

interface AdListener {
    fun onError(ad: Ad?, error: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

interface RewardedVideoAdListener : AdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}
