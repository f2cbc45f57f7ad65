/*
 * Banner lifecycle callbacks for load success or failure, click, full-screen presentation and
 * dismissal, and leaving the app.
 */
package com.garlevan.adsmanager.ironsource.listener

interface IronSourceBannerListener {
    fun onBannerAdLoaded()

    fun onBannerAdLoadFailed(error: String?)

    fun onBannerAdClicked()

    fun onBannerAdScreenPresented()

    fun onBannerAdScreenDismissed()

    fun onBannerAdLeftApplication()
}
