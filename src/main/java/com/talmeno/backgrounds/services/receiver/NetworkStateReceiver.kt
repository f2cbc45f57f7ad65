/*
 * Wraps a connectivity broadcast receiver that forwards each broadcast to one callback. register
 * stores the callback and registers the receiver once. When the system hands back no sticky
 * intent, it posts a synthesized connectivity intent to the main thread so the callback still
 * hears the current state at once. unregister drops the pending post, the registration and the
 * callback.
 */
package com.talmeno.backgrounds.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper

// Calls back with the current network state at once, then on each connectivity change.
@Suppress("DEPRECATION")
class NetworkStateReceiver(private val context: Context) {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mCallback: NetworkStateReceiverCallback? = null
    private var isRegistered = false

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mCallback?.onReceiver(context, intent)
        }
    }

    /**
     * The callback gets only the action and no extras, so it must read the network state itself.
     */
    private val mCurrentState = Runnable {
        mCallback?.onReceiver(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(callback: NetworkStateReceiverCallback) {
        mCallback = callback
        // A second register only swaps the callback.
        if (isRegistered) return
        isRegistered = true
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        val sticky = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(mReceiver, filter)
        }
        // a sticky broadcast is delivered to the receiver by the system; otherwise report the state now
        if (sticky == null) mHandler.post(mCurrentState)
    }

    fun unregister() {
        // Removes a report that has not run yet, so the callback is not called after unregister.
        mHandler.removeCallbacks(mCurrentState)
        if (isRegistered) {
            isRegistered = false
            context.unregisterReceiver(mReceiver)
        }
        mCallback = null
    }
}
