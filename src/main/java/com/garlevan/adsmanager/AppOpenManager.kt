/*
 * Loads one app-open ad when constructed, from AdMob or AppLovin MAX as AdConfig.network picks,
 * and tells loadCallback how the load went. showAd later shows whichever ad is ready, and the end
 * of the show reaches fullScreenCallback through ended. An AdMob ad is used up by its first show.
 * The MAX ad object stays and reports through this class's own MaxAdListener methods. Building a
 * new instance is the way to load again.
 */
package com.garlevan.adsmanager

import android.app.Activity
import android.app.Application
import callbacks.BannerAdCallback
import callbacks.FullScreenAdCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.talmeno.backgrounds.R
import config.AdConfig
import network.NetworkChecker

/**
 * Loads the app-open ad of the configured network (AdMob or AppLovin MAX) as soon as it is built and
 * reports the load to [loadCallback]; [showAd] shows it over [currentActivity].
 */
class AppOpenManager(private val application: Application, private val loadCallback: BannerAdCallback) : MaxAdListener {
    /**
     * Needed only for the AdMob ad: without it, showAd skips the AdMob ad.
     */
    var currentActivity: Activity? = null
    var fullScreenCallback: FullScreenAdCallback? = null
    private var appOpenAd: AppOpenAd? = null
    private var maxAppOpenAd: MaxAppOpenAd? = null

    /**
     * The checks run in order. No connection gives onAdNoConnection; then a disabled config, or a
     * network other than admob or max, gives onAdFailed. For example, a network of "AdMob"
     * lowercases to "admob" and loads.
     */
    init {
        val network = AdConfig.network.lowercase()
        if (!NetworkChecker(application).isConnected()) {
            loadCallback.onAdNoConnection(application.getString(R.string.no_network_found_txt))
        } else if (!AdConfig.enabled || !AdConfig.appOpenEnabled || (network != "admob" && network != "max")) {
            loadCallback.onAdFailed("App open ad is not enabled")
        } else if (network == "admob") {
            AppOpenAd.load(application, AdConfig.admobAppOpenUnitId, AdRequest.Builder().build(),
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        loadCallback.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) = loadCallback.onAdFailed(error.message)
                })
        } else {
            // The MAX load result comes back through onAdLoaded and onAdLoadFailed below.
            maxAppOpenAd = MaxAppOpenAd(AdConfig.maxAppOpenUnitId, application).also {
                it.setListener(this)
                it.loadAd()
            }
        }
    }

    fun showAd(callback: FullScreenAdCallback) {
        // Stored so the later dismiss or display-failure events know which callback to tell.
        fullScreenCallback = callback
        val activity = currentActivity
        val admobAd = appOpenAd
        if (admobAd != null && activity != null) {
            appOpenAd = null
            admobAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = ended(null)

                override fun onAdFailedToShowFullScreenContent(adError: AdError) = ended(adError.message)
            }
            admobAd.show(activity)
        } else if (maxAppOpenAd?.isReady == true) {
            maxAppOpenAd?.showAd()
        } else {
            callback.onAdFailedToShowFullScreenContent("The app open ad is not loaded")
        }
    }

    /**
     * A null error means the ad was closed normally; any text means it failed to show.
     */
    private fun ended(error: String?) {
        if (error == null) fullScreenCallback?.onAdDismissedFullScreenContent()
        else fullScreenCallback?.onAdFailedToShowFullScreenContent(error)
    }

    override fun onAdLoaded(ad: MaxAd) = loadCallback.onAdLoaded()

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = loadCallback.onAdFailed(error.message)

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) = ended(null)

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = ended(error.message)

    override fun onAdClicked(ad: MaxAd) {}
}
