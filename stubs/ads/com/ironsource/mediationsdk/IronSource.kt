// Stand-in for the IronSource mediation SDK (not the real SDK): initialising and loading call back with success, a show logs "shown: ..." (tag StandInAds) and reports opened then closed
// (the reward for a rewarded video), all on the main looper.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.os.Looper
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.OfferwallListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

object IronSource {
    private val main = Handler(Looper.getMainLooper())
    private var interstitialListener: InterstitialListener? = null
    private var rewardedListener: RewardedVideoListener? = null
    private var interstitialReady = false
    private var rewardedAvailable = false

    enum class AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }

    @JvmStatic fun setMetaData(key: String, value: String) {}
    /**
     * This always gives null here, unlike IronSource, which returns the device's advertising ID.
     */
    @JvmStatic fun getAdvertiserId(context: Context): String? = null
    @JvmStatic fun shouldTrackNetworkState(context: Context, track: Boolean) {}
    @JvmStatic fun setAdaptersDebug(enabled: Boolean) {}
    @JvmStatic fun setOfferwallListener(listener: OfferwallListener?) {}
    @JvmStatic fun addImpressionDataListener(listener: ImpressionDataListener?) {}
    @JvmStatic fun setUserId(userId: String) {}
    @JvmStatic fun onPause(activity: Activity) {}
    @JvmStatic fun onResume(activity: Activity) {}

    @JvmStatic
    fun init(activity: Activity, appKey: String?, listener: InitializationListener, vararg adUnits: AD_UNIT) {
        // The app key and ad units are ignored and completion is always reported, whereas
        // IronSource initialises only the listed units.
        main.post { listener.onInitializationComplete() }
    }

    @JvmStatic
    fun createBanner(activity: Activity, size: ISBannerSize) = IronSourceBannerLayout(activity, size)

    @JvmStatic
    fun loadBanner(banner: IronSourceBannerLayout, placementName: String?) = banner.load()

    @JvmStatic
    fun destroyBanner(banner: IronSourceBannerLayout?) {
        banner?.removeAllViews()
    }

    @JvmStatic
    fun setInterstitialListener(listener: InterstitialListener) {
        interstitialListener = listener
    }

    @JvmStatic
    fun loadInterstitial() {
        main.post {
            interstitialReady = true
            interstitialListener?.onInterstitialAdReady()
        }
    }

    @JvmStatic
    fun showInterstitial(placementName: String?) {
        // With no ad ready this returns silently, where IronSource reports
        // onInterstitialAdShowFailed.
        if (!interstitialReady) return
        interstitialReady = false
        main.post {
            Log.i("StandInAds", "shown: ironsource interstitial $placementName")
            interstitialListener?.onInterstitialAdOpened()
            interstitialListener?.onInterstitialAdShowSucceeded()
            interstitialListener?.onInterstitialAdClosed()
        }
    }

    @JvmStatic
    fun isRewardedVideoAvailable() = rewardedAvailable

    @JvmStatic
    fun setRewardedVideoListener(listener: RewardedVideoListener) {
        rewardedListener = listener
    }

    @JvmStatic
    fun loadRewardedVideo() {
        main.post {
            rewardedAvailable = true
            rewardedListener?.onRewardedVideoAvailabilityChanged(true)
        }
    }

    @JvmStatic
    fun showRewardedVideo(placementName: String?) {
        if (!rewardedAvailable) return
        rewardedAvailable = false
        main.post {
            Log.i("StandInAds", "shown: ironsource rewarded $placementName")
            // onRewardedVideoAdStarted and onRewardedVideoAdEnded are never called here, unlike in
            // IronSource.
            rewardedListener?.onRewardedVideoAdOpened()
            rewardedListener?.onRewardedVideoAdRewarded(Placement(placementName, "reward", 1))
            rewardedListener?.onRewardedVideoAdClosed()
            rewardedListener?.onRewardedVideoAvailabilityChanged(false)
        }
    }
}
