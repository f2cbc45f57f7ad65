package fan

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AudienceNetworkAds
import com.garlevan.adsmanager.fan.listener.FanAdListener

/** Audience Network initialised: tells the helper's ads listener. */
class FacebookInitCallback(private val helper: FacebookHelper) {
    fun onInitialized(result: AudienceNetworkAds.InitResult) {
        helper.adsListener?.onInitialized(result.isSuccess)
    }
}

/** The SDK's init listener, handing the result to FacebookInitCallback. */
class FacebookInitListener(private val callback: FacebookInitCallback) : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) = callback.onInitialized(result)
}

/** The SDK's banner events, passed to the library's FanAdListener. */
class FanBannerAdListener(private val listener: FanAdListener) : AdListener {
    override fun onError(ad: Ad?, error: AdError?) = listener.onError(error?.errorMessage)
    override fun onAdLoaded(ad: Ad?) = listener.onAdLoaded()
    override fun onAdClicked(ad: Ad?) = listener.onAdClicked()
    override fun onLoggingImpression(ad: Ad?) = listener.onLoggingImpression()
}
