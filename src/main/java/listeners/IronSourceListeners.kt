package listeners

import android.util.Log
import callbacks.BannerAdCallback
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.ironsource.listener.IronSourceInitializationListener
import com.garlevan.adsmanager.ironsource.listener.IronSourceRewardedVideoListener
import com.ironsource.mediationsdk.model.Placement
import config.AdLoadState

/** IronSource initialised: load the first interstitial and let the app go on. */
class IronSourceAdsListener(private val manager: AdsManager) : IronSourceInitializationListener {
    override fun onInitializationCompleted() {
        manager.loadInterstitial()
        manager.onReady?.invoke()
    }
}

class IronSourceBannerListener(private val callback: BannerAdCallback?) :
    com.garlevan.adsmanager.ironsource.listener.IronSourceBannerListener {
    override fun onBannerAdLoaded() {
        callback?.onAdLoaded()
    }

    override fun onBannerAdLoadFailed(error: String?) {
        callback?.onAdFailed(error)
    }

    override fun onBannerAdClicked() {}

    override fun onBannerAdScreenPresented() {}

    override fun onBannerAdScreenDismissed() {}

    override fun onBannerAdLeftApplication() {}
}

class IronSourceInterstitialListener(private val manager: AdsManager) :
    com.garlevan.adsmanager.ironsource.listener.IronSourceInterstitialListener {
    override fun onInterstitialAdReady() {
        manager.loadState = AdLoadState.SUCCESS
    }

    override fun onInterstitialAdLoadFailed(error: String?) {
        Log.d("AdsManager", "IronSource interstitial failed to load: $error")
        manager.loadState = AdLoadState.ERROR
    }

    override fun onInterstitialAdShowSucceeded() {}

    override fun onInterstitialAdShowFailed(error: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error)
    }

    override fun onInterstitialAdClicked() {}

    override fun onInterstitialAdOpened() {}

    override fun onInterstitialAdClosed() {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }
}

/** The rewarded video (shown by the helper's wrapper once available); its end goes to AdsManager's callback. */
class IronSourceRewardedListener(private val manager: AdsManager) : IronSourceRewardedVideoListener {
    override fun onRewardedVideoAdOpened() {}

    override fun onRewardedVideoAdClosed() {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {}

    override fun onRewardedVideoAdStarted() {}

    override fun onRewardedVideoAdEnded() {}

    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        Log.d("AdsManager", "IronSource reward: ${placement?.rewardAmount} ${placement?.rewardName}")
    }

    override fun onRewardedVideoAdShowFailed(error: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error)
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {}
}
