/*
 * Sets the exit dialog's ad views for the result of a banner ad load. When the banner loads, it is
 * shown alone. A failure hides the banner and loading indicator and leaves the other views as they
 * are. A lack of connection also hides the native ad view and the description text.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.easyappsofficial.inapp.view.InAppNativeAdView
import callbacks.BannerAdCallback

class ExitDialogBannerAdListener(
    private val inAppNativeAdView: InAppNativeAdView,
    private val loadingIndicatorView: View,
    private val bannerView: FrameLayout,
    private val nativeAdView: FrameLayout,
    private val descriptionTextView: TextView
): BannerAdCallback(){
    override fun onAdFailed(error: String?) {
        super.onAdFailed(error)
        bannerView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // The in-app native view is hidden so that the banner is the only ad left visible.
        inAppNativeAdView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
        bannerView.visibility = View.VISIBLE
    }

    override fun onAdNoConnection(error: String?) {
        super.onAdNoConnection(error)
        bannerView.visibility = View.GONE
        nativeAdView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
        descriptionTextView.visibility = View.GONE
    }
}
