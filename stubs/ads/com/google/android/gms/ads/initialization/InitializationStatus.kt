// Stand-in for Google Mobile Ads (not the real SDK): the SDK's start-up status (empty) and its listener.
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
