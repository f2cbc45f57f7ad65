package callbacks

/** What the app hears of a full-screen ad (interstitial, rewarded, app open); override what you need. */
open class FullScreenAdCallback {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(error: String?) {}

    open fun onAdNoConnection(error: String?) {}
}
