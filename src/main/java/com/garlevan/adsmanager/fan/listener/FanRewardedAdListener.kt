/*
 * Rewarded-video callbacks for completion and close, plus load, error, click and impression
 * events.
 */
package com.garlevan.adsmanager.fan.listener

interface FanRewardedAdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
    fun onAdLoaded()
    fun onError(error: String?)
    fun onAdClicked()
    fun onLoggingImpression()
}
