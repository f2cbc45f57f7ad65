/*
 * Single callback that receives the Google Mobile Ads InitializationStatus once initialization
 * completes.
 */
package com.garlevan.adsmanager.admob.listener

import com.google.android.gms.ads.initialization.InitializationStatus

interface AdInitializationListener {
    fun onComplete(initializationStatus: InitializationStatus)
}
