// Stand-in for Google Mobile Ads (not the real SDK): the load events of a banner or native ad.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
