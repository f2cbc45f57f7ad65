package admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import listeners.AdMobBannerListener

/** MobileAds initialised: hands the status to the helper's ads listener. */
class AdMobInitListener(private val helper: AdMobHelper) : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        helper.adsListener?.onComplete(initializationStatus)
    }
}

/** The SDK's banner (and native) events, passed to AdMobBannerListener. */
class AdMobBannerAdListener(private val listener: AdMobBannerListener) : AdListener() {
    override fun onAdLoaded() = listener.onAdLoaded()

    override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
}

/** Keeps the loaded rewarded ad in the helper and tells its rewarded listener. */
class RewardedLoadCallback(private val helper: AdMobHelper) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        helper.rewardedAd = ad
        helper.rewardedListener?.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        helper.rewardedAd = null
        helper.rewardedListener?.onAdFailed(error.message)
    }
}
