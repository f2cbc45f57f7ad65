/*
 * A single callback signalling that IronSource initialization has finished.
 */
package com.garlevan.adsmanager.ironsource.listener

interface IronSourceInitializationListener {
    fun onInitializationCompleted()
}
