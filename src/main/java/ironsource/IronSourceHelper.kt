/*
 * Holds IronSource settings for AdsManager and adapts IronSource SDK callbacks to the library's
 * listener interfaces, replacing each IronSourceError with its message. As the SDK's
 * initialisation listener it tells adsListener when init completes. loadInterstitial installs a
 * fresh interstitial listener before each load, and the banner and rewarded wrappers forward their
 * events the same way. The rewarded wrapper also shows the first video that becomes available.
 */
package ironsource

import android.app.Activity
import com.garlevan.adsmanager.ironsource.listener.IronSourceBannerListener
import com.garlevan.adsmanager.ironsource.listener.IronSourceInterstitialListener
import com.garlevan.adsmanager.ironsource.listener.IronSourceRewardedVideoListener
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.OfferwallListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import listeners.IronSourceAdsListener

/** IronSource set-up of AdsManager; it is the SDK's initialisation listener and turns SDK events into the library's listeners. */
class IronSourceHelper(val activity: Activity) : InitializationListener {
    var appKey: String? = null
    var placementTag: String? = null
    var interstitialPlacement: String? = null
    var bannerSize: ISBannerSize = ISBannerSize.BANNER
    var adaptersDebug = false
    var validateIntegration = false
    val adUnits = ArrayList<IronSource.AD_UNIT>()
    var adsListener: IronSourceAdsListener? = null
    var userId: String? = null
    var offerwallListener: OfferwallListener? = null
    var impressionDataListener: ImpressionDataListener? = null
    var bannerLayout: IronSourceBannerLayout? = null

    /**
     * The SDK calls this after init, and the event is forwarded with no details.
     */
    override fun onInitializationComplete() {
        adsListener?.onInitializationCompleted()
    }

    fun loadInterstitial(listener: IronSourceInterstitialListener) {
        // setInterstitialListener is a static setter, so each load replaces the previous listener
        // and only the latest caller hears events.
        IronSource.setInterstitialListener(InterstitialListenerWrapper(listener))
        IronSource.loadInterstitial()
    }

    /**
     * Nested rather than inner because it needs nothing from the helper; it only maps the error to
     * its message.
     */
    class BannerListenerWrapper(private val listener: IronSourceBannerListener) : BannerListener {
        override fun onBannerAdLoaded() = listener.onBannerAdLoaded()
        override fun onBannerAdLoadFailed(error: IronSourceError?) = listener.onBannerAdLoadFailed(error?.errorMessage)
        override fun onBannerAdClicked() = listener.onBannerAdClicked()
        override fun onBannerAdScreenPresented() = listener.onBannerAdScreenPresented()
        override fun onBannerAdScreenDismissed() = listener.onBannerAdScreenDismissed()
        override fun onBannerAdLeftApplication() = listener.onBannerAdLeftApplication()
    }

    class InterstitialListenerWrapper(private val listener: IronSourceInterstitialListener) : InterstitialListener {
        override fun onInterstitialAdReady() = listener.onInterstitialAdReady()
        override fun onInterstitialAdLoadFailed(error: IronSourceError?) = listener.onInterstitialAdLoadFailed(error?.errorMessage)
        override fun onInterstitialAdOpened() = listener.onInterstitialAdOpened()
        override fun onInterstitialAdClosed() = listener.onInterstitialAdClosed()
        override fun onInterstitialAdShowSucceeded() = listener.onInterstitialAdShowSucceeded()
        override fun onInterstitialAdShowFailed(error: IronSourceError?) = listener.onInterstitialAdShowFailed(error?.errorMessage)
        override fun onInterstitialAdClicked() = listener.onInterstitialAdClicked()
    }

    /**
     * Inner because showing needs the helper's placementTag, which is read when the video becomes
     * available, not when the wrapper is made.
     */
    inner class RewardedVideoListenerWrapper(private val listener: IronSourceRewardedVideoListener) : RewardedVideoListener {
        // the video asked for is shown once; a later availability (the next video) waits for the next request
        private var shown = false
        override fun onRewardedVideoAdOpened() = listener.onRewardedVideoAdOpened()
        override fun onRewardedVideoAdClosed() = listener.onRewardedVideoAdClosed()
        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            // The listener hears every availability change before any show is triggered.
            listener.onRewardedVideoAvailabilityChanged(available)
            // For the sequence false, true, true, the video is shown once, on the first true;
            // another automatic show needs a new wrapper.
            if (available && !shown) {
                shown = true
                IronSource.showRewardedVideo(placementTag)
            }
        }
        override fun onRewardedVideoAdStarted() = listener.onRewardedVideoAdStarted()
        override fun onRewardedVideoAdEnded() = listener.onRewardedVideoAdEnded()
        /**
         * The Placement is passed on unchanged.
         */
        override fun onRewardedVideoAdRewarded(placement: Placement?) = listener.onRewardedVideoAdRewarded(placement)
        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) = listener.onRewardedVideoAdShowFailed(error?.errorMessage)
        override fun onRewardedVideoAdClicked(placement: Placement?) = listener.onRewardedVideoAdClicked(placement)
    }
}
