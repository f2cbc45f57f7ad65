/*
 * Registers a LoadInAppNativeListener on the given InAppNativeAdView when run, along with the ad
 * source settings from Constants and a fixed directory path. The same views and the loadBannerAd
 * runnable are handed to the listener, so a failed in-app ad goes on to the banner step.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.easyappsofficial.inapp.view.InAppNativeAdView
import com.talmeno.backgrounds.utils.Constants

// Configures the in-app native ad view with the remote ad source and starts loading it.
class LoadInAppNativeRunnable(
    private val inAppNativeAdView: InAppNativeAdView,
    private val nativeAdView: FrameLayout,
    private val bannerView: FrameLayout,
    private val loadingIndicatorView: View,
    private val descriptionTextView: TextView,
    private val loadBannerAd: Runnable
) : Runnable {
    override fun run() {
        // A new listener is built on each run, so running this again registers fresh callbacks.
        inAppNativeAdView.setNativeAdViewListener(
            apiURL = Constants.GITHUB_OUR_API_URL,
            accessToken = Constants.GITHUB_ACCESS_TOKEN,
            ownerUserName = Constants.GITHUB_OUR_OWNER,
            ownerRepoName = Constants.GITHUB_OUR_REPO,
            directoryPath = "android/inappad/islamicswp",
            nativeAdViewListener = LoadInAppNativeListener(
                nativeAdView,
                bannerView,
                loadingIndicatorView, descriptionTextView,
                loadBannerAd,
            )
        )
    }
}
