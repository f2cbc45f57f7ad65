/*
 * Offer-wall callbacks for open, close, show failure, availability, credit-query failure and
 * currency credits. The credit handler receives the credited amount and the final balance, and
 * must return a Boolean.
 */
package com.garlevan.adsmanager.ironsource.listener

interface IronSourceOfferWallListener {
    fun onOfferWallOpened()
    fun onOfferWallShowFailed(error: String?)
    fun onOfferWallAdCredited(
        creditedCurrency: Int,
        finalCurrencyBalance: Int,
        isChanged: Boolean
    ): Boolean
    fun onGetOfferWallCreditsFailed(error: String?)
    fun onOfferWallClosed()
    fun onOfferWallAvailable(isAvailable: Boolean)
}
