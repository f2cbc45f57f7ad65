/*
 * Callbacks for an ad's load, error, click and impression events.
 */
package com.garlevan.adsmanager.fan.listener

interface FanAdListener {
    fun onAdLoaded()
    fun onError(error: String?)
    fun onAdClicked()
    fun onLoggingImpression()
}
