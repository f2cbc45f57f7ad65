package listeners

import androidx.appcompat.app.AppCompatActivity
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager
import com.ironsource.mediationsdk.IronSource
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import com.unity3d.ads.UnityAds
import config.AdConfig
import config.AdLoadState

/**
 * Shows the loaded interstitial once the click count (kept in the preferences) has reached
 * AdConfig.interval; before that it counts this click and goes on through the callback.
 */
class ShowInterstitialRunnable(
    private val manager: AdsManager,
    private val clickCount: Int,
    private val showCallback: InterstitialShowCallback,
    private val callback: FullScreenAdCallback?,
) : Runnable {
    override fun run() {
        if (clickCount < AdConfig.interval) {
            val prefs = AppPreferences(manager.activity)
            prefs.preferences.value.edit().putInt(prefs.countKey, clickCount + 1).apply()
            callback?.onAdDismissedFullScreenContent()
            return
        }
        if (manager.loadState != AdLoadState.SUCCESS) {
            callback?.onAdFailedToShowFullScreenContent("The interstitial ad is not loaded")
            return
        }
        manager.loadState = AdLoadState.WAITING
        manager.adCallback = showCallback
        AdsManager.isFullScreenShowing = true
        val activity = showCallback.activity
        when (AdConfig.network.lowercase()) {
            "ironsource" -> IronSource.showInterstitial(manager.ironSourceHelper?.interstitialPlacement)
            "max" -> manager.interstitialAd?.showAd()
            "unity" -> UnityAds.show(activity, AdConfig.unityInterstitialId, UnityShowListener(manager))
            "admob" -> manager.adMobHelper?.showInterstitial(activity)
            "fan" -> manager.facebookHelper?.interstitialAd?.show()
        }
    }
}

/** Ends a shown interstitial: frees the full-screen slot, tells the app, loads the next one. */
class InterstitialShowCallback(
    private val manager: AdsManager,
    val activity: AppCompatActivity,
    private val callback: FullScreenAdCallback?,
) : FullScreenAdCallback() {
    override fun onAdDismissedFullScreenContent() {
        finish()
        callback?.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(error: String?) {
        finish()
        callback?.onAdFailedToShowFullScreenContent(error)
    }

    private fun finish() {
        AdsManager.isFullScreenShowing = false
        manager.adCallback = null
        manager.loadInterstitial()
    }
}
