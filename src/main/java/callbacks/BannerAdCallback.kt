package callbacks

/** What the app hears of an ad that loads into a view (banner, native) or of an app-open ad load. */
open class BannerAdCallback {
    open fun onAdLoaded() {}

    open fun onAdFailed(error: String?) {}

    open fun onAdNoConnection(error: String?) {}
}
