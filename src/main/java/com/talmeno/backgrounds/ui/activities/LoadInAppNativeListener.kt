/*
 * Listener for the in-app native ad. On load it hides the other ad views and the loader and shows
 * the description. On failure it hides the description and queues loadBannerAd on
 * MainActivity.mHandler. With no internet it hides the ad views and the loader, leaves the
 * description as it is, and queues nothing.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.easyappsofficial.inapp.view.InAppNativeAdView

class LoadInAppNativeListener(
    private val nativeAdView: FrameLayout,
    private val bannerView: FrameLayout,
    private val loadingIndicatorView: View,
    private val descriptionTextView: TextView,
    private val loadBannerAd: Runnable
) : InAppNativeAdView.NativeAdViewListener {
    override fun onAdLoaded() {
        nativeAdView.visibility = View.GONE
        bannerView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
        descriptionTextView.visibility = View.VISIBLE
    }

    override fun onAdFailed(error: String?) {
        descriptionTextView.visibility = View.GONE
        // Fall back to the banner ad
        MainActivity.mHandler.post(loadBannerAd)
    }

    /**
     * Clicks need no view change.
     */
    override fun onAdClick() {}

    override fun onNoInternet(error: String?) {
        nativeAdView.visibility = View.GONE
        bannerView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
    }
}
