/*
 * Rewarded-video callbacks for open, close, start, end, availability changes, reward, click and
 * show failure. The reward and click callbacks pass the nullable IronSource Placement involved.
 */
package com.garlevan.adsmanager.ironsource.listener

import com.ironsource.mediationsdk.model.Placement

interface IronSourceRewardedVideoListener {
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAvailabilityChanged(available: Boolean)
    fun onRewardedVideoAdStarted()
    fun onRewardedVideoAdEnded()
    fun onRewardedVideoAdRewarded(placement: Placement?)
    fun onRewardedVideoAdShowFailed(error: String?)
    fun onRewardedVideoAdClicked(placement: Placement?)
}
