/*
 * Application that counts started activities to spot the app returning to the foreground, then
 * shows an app-open ad. loadAppOpen builds a fresh AppOpenManager, whose construction starts the
 * load, and marks the ad ready once it loads. showAppOpen shows the ad only after the splash has
 * set the open-app flag. It then loads again when the ad is dismissed or fails to show.
 */
package com.talmeno.backgrounds

import android.app.Activity
import android.app.Application
import android.os.Bundle
import callbacks.BannerAdCallback
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AppOpenManager
import com.talmeno.backgrounds.ui.activities.SplashActivity
import config.AdConfig
import helpers.AppContextProvider

class IslamicWpApp : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        private lateinit var instance: IslamicWpApp
        /**
         * True once onCreate has run, so other code can check it before calling getInstance.
         */
        private var initialized = false
        // set once the splash has handled its own app-open ad
        private var isOpenAppLoaded = false

        @JvmStatic
        fun getInstance(): IslamicWpApp = instance

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        @JvmStatic
        fun setOpenAppLoaded(loaded: Boolean) {
            isOpenAppLoaded = loaded
        }
    }

    private var mAppOpenManager: AppOpenManager? = null
    private var isAppOpenAdReady = false
    /**
     * Counts activities that are started but not yet stopped; a change from 0 to 1 means the app
     * came to the foreground.
     */
    private var mStartedActivities = 0
    // the last stopped activity was stopped for a configuration change (it is recreated at once)
    private var isChangingConfigurations = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextProvider.init(this)
        registerActivityLifecycleCallbacks(this)
        initialized = true
    }

    /** Loads an app-open ad, shown when the app comes back to the foreground. */
    fun loadAppOpen() {
        // A disabled config returns here and leaves any earlier manager and ready flag as they
        // are.
        if (!AdConfig.enabled || !AdConfig.appOpenEnabled) return
        isAppOpenAdReady = false
        mAppOpenManager = AppOpenManager(this, object : BannerAdCallback() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                isAppOpenAdReady = true
            }
        })
    }

    private fun showAppOpen(activity: Activity) {
        val manager = mAppOpenManager ?: return
        if (!isOpenAppLoaded || !isAppOpenAdReady) return
        // Cleared before showing, so another return to the foreground cannot show the same ad
        // before the reload finishes.
        isAppOpenAdReady = false
        val callback = object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                loadAppOpen()
            }

            override fun onAdFailedToShowFullScreenContent(error: String?) {
                super.onAdFailedToShowFullScreenContent(error)
                loadAppOpen()
            }
        }
        manager.currentActivity = activity
        manager.showAd(callback)
    }

    /**
     * On rotation, the stop sets isChangingConfigurations and takes the count from 1 to 0, and the
     * recreated activity takes it from 0 to 1 with no ad. On leaving the app and coming back, the
     * count changes the same way with the flag false, so the ad shows.
     */
    override fun onActivityStarted(activity: Activity) {
        // back to the foreground (the splash shows its own app-open ad)
        if (mStartedActivities++ == 0 && !isChangingConfigurations && activity !is SplashActivity) {
            showAppOpen(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        isChangingConfigurations = activity.isChangingConfigurations
        mStartedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
