package listeners

import android.util.Log
import callbacks.BannerAdCallback
import com.garlevan.adsmanager.AdsManager
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import config.AdLoadState

/** Unity Ads initialised: load the first interstitial; either way let the app go on. */
class UnityInitListener(private val manager: AdsManager) : IUnityAdsInitializationListener {
    override fun onInitializationComplete() {
        manager.loadInterstitial()
        manager.onReady?.invoke()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        manager.loadState = AdLoadState.ERROR
        manager.onReady?.invoke()
    }
}

class UnityBannerListener(private val callback: BannerAdCallback?) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView?) {
        callback?.onAdLoaded()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
        callback?.onAdFailed(errorInfo?.errorMessage)
    }
}

class UnityInterstitialLoadListener(private val manager: AdsManager) : IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(placementId: String?) {
        manager.loadState = AdLoadState.SUCCESS
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        Log.d("AdsManager", "Unity interstitial failed to load: $message")
        manager.loadState = AdLoadState.ERROR
    }
}

/** A loaded rewarded ad is shown at once. */
class UnityRewardedLoadListener(private val manager: AdsManager) : IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(placementId: String?) {
        UnityAds.show(manager.activity, placementId, UnityShowListener(manager))
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(message)
    }
}

/** The end of a Unity full-screen ad, passed to AdsManager's callback. */
class UnityShowListener(private val manager: AdsManager) : IUnityAdsShowListener {
    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(message)
    }

    override fun onUnityAdsShowStart(placementId: String?) {}

    override fun onUnityAdsShowClick(placementId: String?) {}

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) Log.d("AdsManager", "Unity reward: $placementId")
        manager.adCallback?.onAdDismissedFullScreenContent()
    }
}
