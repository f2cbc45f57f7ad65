/*
 * First step of the exit dialog's ad fallback chain. A loaded native ad is shown alone. A failure
 * queues the supplied loadInAppNative runnable. A lack of connection hides the native, in-app and
 * loading views and tries nothing further.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.FrameLayout
import com.easyappsofficial.inapp.view.InAppNativeAdView
import callbacks.BannerAdCallback

class ExitDialogNativeAdListener(
    private val nativeAdView: FrameLayout,
    private val inAppNativeAdView: InAppNativeAdView,
    private val loadingIndicatorView: View,
    private val bannerView: FrameLayout,
    private val loadInAppNative: Runnable
) : BannerAdCallback() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        nativeAdView.visibility = View.VISIBLE
        inAppNativeAdView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
        bannerView.visibility = View.GONE

    }

    /**
     * Posting instead of running the fallback here lets this callback return before the next load
     * starts.
     */
    override fun onAdFailed(error: String?) {
        super.onAdFailed(error)
        // Fall back to the in-app native ad
        MainActivity.mHandler.post(loadInAppNative)
    }

    override fun onAdNoConnection(error: String?) {
        super.onAdNoConnection(error)
        // Unlike a failure, this case queues no fallback.
        nativeAdView.visibility = View.GONE
        inAppNativeAdView.visibility = View.GONE
        loadingIndicatorView.visibility = View.GONE
    }
}
