package listeners

import android.util.Log
import callbacks.BannerAdCallback
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.fan.listener.FanAdListener
import com.garlevan.adsmanager.fan.listener.FanInterstitialAdListener
import com.garlevan.adsmanager.fan.listener.FanNativeAdListener
import com.garlevan.adsmanager.fan.listener.FanRewardedAdListener
import config.AdLoadState

/** Audience Network initialised: load the first interstitial and let the app go on. */
class FacebookAdsListener(private val manager: AdsManager) {
    fun onInitialized(success: Boolean) {
        if (success) manager.loadInterstitial() else manager.loadState = AdLoadState.ERROR
        manager.onReady?.invoke()
    }
}

open class FacebookBannerListener(private val callback: BannerAdCallback?) : FanAdListener {
    override fun onAdLoaded() {
        callback?.onAdLoaded()
    }

    override fun onError(error: String?) {
        callback?.onAdFailed(error)
    }

    override fun onAdClicked() {}

    override fun onLoggingImpression() {}
}

/** A native ad reports its load as a banner does. */
class FacebookNativeListener(callback: BannerAdCallback?) : FacebookBannerListener(callback), FanNativeAdListener {
    override fun onMediaDownloaded() {}
}

class FacebookInterstitialListener(private val manager: AdsManager) : FanInterstitialAdListener {
    override fun onAdLoaded() {
        manager.loadState = AdLoadState.SUCCESS
    }

    override fun onError(error: String?) {
        Log.d("AdsManager", "FAN interstitial error: $error")
        manager.loadState = AdLoadState.ERROR
    }

    override fun onAdClicked() {}

    override fun onLoggingImpression() {}

    override fun onInterstitialDisplayed() {}

    override fun onInterstitialDismissed() {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }
}

/** A loaded rewarded video is shown at once; its end goes to AdsManager's callback. */
class FacebookRewardedListener(private val manager: AdsManager) : FanRewardedAdListener {
    override fun onRewardedVideoCompleted() {
        Log.d("AdsManager", "FAN reward earned")
    }

    override fun onRewardedVideoClosed() {
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onAdLoaded() {
        manager.facebookHelper?.rewardedVideoAd?.show()
    }

    override fun onError(error: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error)
    }

    override fun onAdClicked() {}

    override fun onLoggingImpression() {}
}
