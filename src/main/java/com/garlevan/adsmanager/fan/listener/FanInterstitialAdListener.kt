/*
 * The same four ad callbacks as the plain listener, plus interstitial displayed and dismissed
 * events.
 */
package com.garlevan.adsmanager.fan.listener

interface FanInterstitialAdListener {
    fun onAdLoaded()
    fun onError(error: String?)
    fun onAdClicked()
    fun onLoggingImpression()

    fun onInterstitialDisplayed()
    fun onInterstitialDismissed()
}
