// Stand-in for Meta Audience Network (not the real SDK): initialising reports success to the init listener on the main looper.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object AudienceNetworkAds {
    private var initialized = false

    @JvmStatic
    fun isInitialized(context: Context) = initialized

    @JvmStatic
    fun buildInitSettings(context: Context) = InitSettingsBuilder()

    class InitSettingsBuilder {
        private var listener: InitListener? = null

        fun withInitListener(listener: InitListener) = apply { this.listener = listener }

        fun initialize() {
            Handler(Looper.getMainLooper()).post {
                initialized = true
                listener?.onInitialized(InitResult(true, "Initialized"))
            }
        }
    }

    class InitResult(val isSuccess: Boolean, val message: String)

    fun interface InitListener {
        fun onInitialized(result: InitResult)
    }
}
