/*
 * Interstitial callbacks for readiness, load failure, show success or failure, click, open and
 * close; each failure carries nullable error text.
 */
package com.garlevan.adsmanager.ironsource.listener

interface IronSourceInterstitialListener {
    fun onInterstitialAdReady()

    fun onInterstitialAdLoadFailed(error: String?)

    fun onInterstitialAdShowSucceeded()

    fun onInterstitialAdShowFailed(error: String?)

    fun onInterstitialAdClicked()

    fun onInterstitialAdOpened()

    fun onInterstitialAdClosed()
}
