// Stand-in for the easyappsofficial in-app native ad view (not the real library): it fetches nothing;
// on the main looper it reports no internet when the device is offline, otherwise that it has no ad.
package com.easyappsofficial.inapp.view

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class InAppNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setNativeAdViewListener(
        apiURL: String?,
        accessToken: String?,
        ownerUserName: String?,
        ownerRepoName: String?,
        directoryPath: String?,
        nativeAdViewListener: NativeAdViewListener,
    ) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val online = connectivity.activeNetworkInfo?.isConnected == true
        Handler(Looper.getMainLooper()).post {
            if (online) nativeAdViewListener.onAdFailed("No in-app ad available")
            else nativeAdViewListener.onNoInternet("No internet connection")
        }
    }

    interface NativeAdViewListener {
        fun onAdLoaded()
        fun onAdFailed(error: String?)
        fun onAdClick()
        fun onNoInternet(error: String?)
    }
}
