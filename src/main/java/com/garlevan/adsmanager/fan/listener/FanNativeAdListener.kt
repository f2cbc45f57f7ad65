/*
 * Ad load, error, click and impression callbacks, plus notice when media finishes downloading.
 */
package com.garlevan.adsmanager.fan.listener

interface FanNativeAdListener {
    fun onAdLoaded()
    fun onError(error: String?)
    fun onAdClicked()
    fun onLoggingImpression()
    fun onMediaDownloaded()
}
