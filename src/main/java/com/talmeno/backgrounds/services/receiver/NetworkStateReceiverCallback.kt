/*
 * Receives each broadcast NetworkStateReceiver forwards, plus the connectivity intent it posts on
 * registration; the context may be null.
 */
package com.talmeno.backgrounds.services.receiver

import android.content.Context
import android.content.Intent

interface NetworkStateReceiverCallback {
    fun onReceiver(context: Context?, intent: Intent?)
}
