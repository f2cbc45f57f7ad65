/*
 * Loads Meta Audience Network interstitial, rewarded and native ads from the configured placement
 * ids and relays each SDK event to the matching library listener, reducing the Ad and AdError
 * objects to plain calls and an error message. The latest interstitial and rewarded ads are kept
 * in fields so they can be shown later, while a native ad is rendered into the given container as
 * soon as it loads. Ids and testMode are read at load time, so they must be set before a load.
 */
package fan

import android.content.Context
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.garlevan.adsmanager.fan.listener.FanInterstitialAdListener
import com.garlevan.adsmanager.fan.listener.FanNativeAdListener
import com.garlevan.adsmanager.fan.listener.FanRewardedAdListener
import fannative.FanNativeAdView
import listeners.FacebookAdsListener

/** Meta Audience Network set-up of AdsManager and the ads it has loaded. */
class FacebookHelper(val context: Context) {
    /**
     * A null id reaches the SDK as the text "null", through toString in the loads.
     */
    var bannerId: String? = null
    var interstitialId: String? = null
    var nativeId: String? = null
    var rewardedId: String? = null
    var testMode = false
    var adSize: AdSize = AdSize.BANNER_HEIGHT_50
    /**
     * When set, this view renders every native ad, so its look carries over; otherwise each load
     * makes a default FanNativeAdView.
     */
    var nativeStyles: FanNativeAdView? = null
    var nativeAdView: FanNativeAdView? = null
    var adsListener: FacebookAdsListener? = null
    var interstitialAd: InterstitialAd? = null
    var rewardedVideoAd: RewardedVideoAd? = null

    /** In test mode Audience Network wants the placement inside a test ad type, e.g. "IMG_16_9_LINK#id". */
    fun resolvePlacementId(placementId: String, testFormat: String): String =
        if (testMode) String.format(testFormat, placementId) else placementId

    fun loadInterstitial(listener: FanInterstitialAdListener) {
        // In test mode an id of 123 becomes IMG_16_9_LINK#123; %1s only pads to one character, so
        // a normal id passes unchanged.
        val ad = InterstitialAd(context, resolvePlacementId(interstitialId.toString(), "IMG_16_9_LINK#%1s"))
        // Each load replaces the stored ad, so only the latest one can be shown.
        interstitialAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) = listener.onInterstitialDisplayed()
            override fun onInterstitialDismissed(ad: Ad?) = listener.onInterstitialDismissed()
            // A null error gives the listener a null message.
            override fun onError(ad: Ad?, error: AdError?) = listener.onError(error?.errorMessage)
            override fun onAdLoaded(ad: Ad?) = listener.onAdLoaded()
            override fun onAdClicked(ad: Ad?) = listener.onAdClicked()
            override fun onLoggingImpression(ad: Ad?) = listener.onLoggingImpression()
        }).build())
    }

    fun loadReward(listener: FanRewardedAdListener) {
        // Rewarded test placements use a video test type instead of the image one.
        val ad = RewardedVideoAd(context, resolvePlacementId(rewardedId.toString(), "VID_HD_16_9_15S_APP_INSTALL#%1s"))
        rewardedVideoAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoCompleted() = listener.onRewardedVideoCompleted()
            override fun onRewardedVideoClosed() = listener.onRewardedVideoClosed()
            override fun onError(ad: Ad?, error: AdError?) = listener.onError(error?.errorMessage)
            override fun onAdLoaded(ad: Ad?) = listener.onAdLoaded()
            override fun onAdClicked(ad: Ad?) = listener.onAdClicked()
            override fun onLoggingImpression(ad: Ad?) = listener.onLoggingImpression()
        }).build())
    }

    fun loadNative(container: FrameLayout, listener: FanNativeAdListener) {
        // The native ad is not stored in a field here; FanNativeAdView keeps it after render.
        val ad = NativeAd(context, resolvePlacementId(nativeId.toString(), "IMG_16_9_LINK#%1s"))
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) = listener.onMediaDownloaded()
            override fun onError(ad: Ad?, error: AdError?) = listener.onError(error?.errorMessage)
            // The parameter is named loaded so that ad still refers to the NativeAd built above,
            // which render needs as a NativeAd rather than the plain Ad the SDK passes.
            override fun onAdLoaded(loaded: Ad?) {
                val view = nativeStyles ?: FanNativeAdView()
                // Rendering replaces whatever the container held before.
                view.render(container, ad)
                nativeAdView = view
                listener.onAdLoaded()
            }
            override fun onAdClicked(ad: Ad?) = listener.onAdClicked()
            override fun onLoggingImpression(ad: Ad?) = listener.onLoggingImpression()
        }).build())
    }
}
