// Stand-in for Meta Audience Network (not the real SDK): a banner view; loading fills it with a blank view of the banner height and reports loaded.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

class AdView(context: Context, val placementId: String, private val adSize: AdSize) : FrameLayout(context), Ad {
    fun buildLoadAdConfig() = LoadAdConfigBuilder<AdListener>()

    fun loadAd(config: LoadAdConfig<AdListener>) {
        Handler(Looper.getMainLooper()).post {
            removeAllViews()
            addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
            config.listener?.onAdLoaded(this)
        }
    }
}
