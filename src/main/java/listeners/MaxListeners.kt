package listeners

import android.util.Log
import android.widget.FrameLayout
import callbacks.BannerAdCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.garlevan.adsmanager.AdsManager
import config.AdLoadState

class MaxBannerListener(private val callback: BannerAdCallback?) : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        callback?.onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        callback?.onAdFailed(error.message)
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdExpanded(ad: MaxAd) {}

    override fun onAdCollapsed(ad: MaxAd) {}
}

class MaxInterstitialListener(private val manager: AdsManager) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        manager.loadState = AdLoadState.SUCCESS
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("AdsManager", "MAX interstitial failed to load: ${error.message}")
        manager.loadState = AdLoadState.ERROR
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error.message)
    }

    override fun onAdClicked(ad: MaxAd) {}
}

/** A loaded rewarded ad is shown at once; its end goes to AdsManager's callback. */
class MaxRewardedListener(private val manager: AdsManager) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        manager.rewardedAd?.showAd()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error.message)
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error.message)
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Log.d("AdsManager", "MAX reward: ${reward.amount} ${reward.label}")
    }
}

/** Puts the loaded native ad in the container (the previous one is destroyed) and tells the app. */
class MaxNativeListener(
    private val manager: AdsManager,
    private val container: FrameLayout,
    private val callback: BannerAdCallback?,
) : MaxNativeAdListener() {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        manager.nativeAd?.let { manager.nativeAdLoader?.destroy(it) }
        manager.nativeAd = ad
        container.removeAllViews()
        container.addView(nativeAdView)
        callback?.onAdLoaded()
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        callback?.onAdFailed(error.message)
    }
}
