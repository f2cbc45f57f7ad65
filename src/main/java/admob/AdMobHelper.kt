/*
 * Keeps AdMob settings and the ads loaded with them. createInterAd loads an interstitial into
 * interstitialAd and reports the outcome to interstitialListener. showInterstitial then takes that
 * ad once and shows it, and the same listener gets the full-screen events. loadNative fetches a
 * native ad, destroys any earlier one and puts a headline-only view into the given container,
 * while load failures reach the banner listener through AdMobBannerAdListener. rewardedAd is
 * filled or cleared by RewardedLoadCallback, and testMode swaps the interstitial and native unit
 * ids for fixed ones.
 */
package admob

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import listeners.AdMobAdsListener
import listeners.AdMobBannerListener
import listeners.AdMobInterstitialListener
import listeners.AdMobRewardedListener

/** AdMob set-up of AdsManager and the ads it has loaded. */
class AdMobHelper(val context: Activity) {
    var testMode = false
    var testDeviceIds: List<String> = emptyList()
    var adsListener: AdMobAdsListener? = null
    var adSize: AdSize = AdSize.BANNER
    var bannerId: String? = null
    var interstitialId: String? = null
    var rewardedId: String? = null
    var nativeId: String? = null
    var adView: AdView? = null
    /**
     * Holds at most one loaded interstitial: it is set on load and cleared on a failed load and
     * when shown.
     */
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    var nativeAd: NativeAd? = null
    var interstitialListener: AdMobInterstitialListener? = null
    var rewardedListener: AdMobRewardedListener? = null

    fun createInterAd() {
        // With testMode on, a fixed unit id string replaces interstitialId.
        val adUnitId = if (testMode) "ca-app-pub-3940256099942544/1033173712" else interstitialId.toString()
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                interstitialListener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAd = null
                interstitialListener?.onAdFailedToLoad(error.message)
            }
        })
    }

    fun showInterstitial(activity: Activity) {
        // Nothing happens when no interstitial is loaded. The ad is cleared before it is shown, so
        // it is never shown twice, and createInterAd must run again before the next show.
        val ad = interstitialAd ?: return
        interstitialAd = null
        ad.fullScreenContentCallback = interstitialListener
        ad.show(activity)
    }

    fun loadNative(container: FrameLayout, listener: AdMobBannerListener) {
        val adUnitId = if (testMode) "ca-app-pub-3940256099942544/2247696110" else nativeId.toString()
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad ->
                nativeAd?.destroy()
                nativeAd = ad
                // The earlier native ad was destroyed just above, and clearing the container
                // leaves only the newest ad view in it.
                container.removeAllViews()
                container.addView(createNativeView(container.context, ad))
                listener.onAdLoaded()
            }
            .withAdListener(AdMobBannerAdListener(listener))
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun createNativeView(context: Context, ad: NativeAd): NativeAdView {
        val adView = NativeAdView(context)
        val headline = TextView(context)
        headline.text = ad.headline
        adView.addView(headline)
        // The text view is registered as the headline asset before setNativeAd binds the ad to the
        // view.
        adView.headlineView = headline
        adView.setNativeAd(ad)
        return adView
    }
}
