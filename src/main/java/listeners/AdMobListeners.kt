/*
 * Connects AdMob events to AdsManager. Init completion starts the first interstitial load and then
 * calls onReady. The interstitial listener records load success or failure in manager.loadState
 * and forwards show events to manager.adCallback. The rewarded listener shows the ad as soon as it
 * loads, in manager.activity, and clears the helper's ad when it closes or fails to show. Banner
 * and native results go straight to the app's BannerAdCallback.
 */
package listeners

import android.util.Log
import callbacks.BannerAdCallback
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.admob.listener.AdInitializationListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.rewarded.RewardItem
import config.AdLoadState

/** AdMob initialised: load the first interstitial and let the app go on. */
class AdMobAdsListener(private val manager: AdsManager) : AdInitializationListener {
    override fun onComplete(initializationStatus: InitializationStatus) {
        // The load starts before onReady, so an interstitial is already loading when the app goes
        // on.
        manager.loadInterstitial()
        // onReady is optional, and null skips it.
        manager.onReady?.invoke()
    }
}

/** Banner or native result, passed to the app's callback. */
class AdMobBannerListener(private val callback: BannerAdCallback?) {
    fun onAdLoaded() {
        callback?.onAdLoaded()
    }

    fun onAdFailed(error: String?) {
        callback?.onAdFailed(error)
    }
}

/** Interstitial load result into AdsManager's state; its show events to the running show callback. */
class AdMobInterstitialListener(private val manager: AdsManager) : FullScreenContentCallback() {
    fun onAdLoaded() {
        // Only the state changes; the loaded ad itself is not touched here.
        manager.loadState = AdLoadState.SUCCESS
    }

    fun onAdFailedToLoad(error: String?) {
        // The failure is logged under the AdsManager tag before the state is set.
        Log.d("AdsManager", "AdMob interstitial failed to load: $error")
        manager.loadState = AdLoadState.ERROR
    }

    override fun onAdDismissedFullScreenContent() {
        // Forwards to manager.adCallback as it is at that moment; a null callback drops the event.
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(adError.message)
    }
}

/** A loaded rewarded ad is shown at once; its end goes to AdsManager's callback. */
class AdMobRewardedListener(private val manager: AdsManager) : FullScreenContentCallback(), OnUserEarnedRewardListener {
    fun onAdLoaded() {
        // Without a stored rewarded ad there is nothing to show, and the event is ignored.
        val ad = manager.adMobHelper?.rewardedAd ?: return
        // The callback is attached before show, so the dismiss and show-failure events reach this
        // listener.
        ad.fullScreenContentCallback = this
        // The ad is shown in manager.activity, which must still be a live activity at this point.
        ad.show(manager.activity, this)
    }

    fun onAdFailed(error: String?) {
        manager.adCallback?.onAdFailedToShowFullScreenContent(error)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // The reward is only logged; nothing is granted here.
        Log.d("AdsManager", "AdMob reward: ${rewardItem.amount} ${rewardItem.type}")
    }

    override fun onAdDismissedFullScreenContent() {
        // A rewarded ad can be shown only once, so the reference is dropped and a new ad must be
        // loaded.
        manager.adMobHelper?.rewardedAd = null
        manager.adCallback?.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The reference is dropped on a failed show too, so the next request loads a fresh ad.
        manager.adMobHelper?.rewardedAd = null
        manager.adCallback?.onAdFailedToShowFullScreenContent(adError.message)
    }
}
