// Stand-in for Meta Audience Network (not the real SDK): a native ad; a load always succeeds with a test advertiser name.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class NativeAd(context: Context, val placementId: String) : Ad {
    var advertiserName: String? = null
        private set
    private var registeredView: View? = null

    fun buildLoadAdConfig() = LoadAdConfigBuilder<NativeAdListener>()

    fun loadAd(config: LoadAdConfig<NativeAdListener>) {
        Handler(Looper.getMainLooper()).post {
            advertiserName = "Test native ad"
            config.listener?.onAdLoaded(this)
            config.listener?.onMediaDownloaded(this)
        }
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: MediaView) {
        registeredView = view
    }

    fun unregisterView() {
        registeredView = null
    }

    fun destroy() {
        registeredView = null
    }
}
