// Stand-in for Unity Ads (not the real SDK): initialising and loading call back with success, a show logs "shown: ..." (tag StandInAds) and reports start then complete,
// all on the main looper.
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.os.Looper

object UnityAds {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        main.post { listener.onInitializationComplete() }
    }

    @JvmStatic
    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        main.post { listener.onUnityAdsAdLoaded(placementId) }
    }

    @JvmStatic
    fun show(activity: Activity, placementId: String?, listener: IUnityAdsShowListener) {
        // This shows even if nothing was loaded and always reports COMPLETED, whereas Unity Ads
        // reports a show failure.
        main.post {
            Log.i("StandInAds", "shown: unity $placementId")
            listener.onUnityAdsShowStart(placementId)
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
        }
    }

    /**
     * Each error enum here has only INTERNAL_ERROR; Unity Ads' enums have more.
     */
    enum class UnityAdsInitializationError { INTERNAL_ERROR }

    enum class UnityAdsLoadError { INTERNAL_ERROR }

    enum class UnityAdsShowError { INTERNAL_ERROR }

    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }
}

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String?)
    fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)
    fun onUnityAdsShowStart(placementId: String?)
    fun onUnityAdsShowClick(placementId: String?)
    fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?)
}
