/*
 * Runs the splash screen: it plays a bundled video while a network broadcast drives the startup
 * chain, and it hands off to MainActivity once that chain ends. A connected broadcast or a
 * successful retry calls fetchAudience, which decrypts a base address, stores the derived URLs in
 * Constants and asks the server for the audience config. On success, initAdManager builds the
 * AdsManager, waits for the application to be initialized, then creates an AppOpenManager whose
 * load callback shows the app-open ad. Every success, failure and dismiss path ends in
 * nextActivity, which the hasNextActivity flag limits to a single navigation.
 */
package com.talmeno.backgrounds.ui.activities

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import ads.mediation.Audiences as AudiencesConfig
import callbacks.BannerAdCallback
import callbacks.FullScreenAdCallback
import com.google.android.material.card.MaterialCardView
import com.talmeno.backgrounds.IslamicWpApp
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.services.receiver.NetworkStateReceiver
import com.talmeno.backgrounds.services.receiver.NetworkStateReceiverCallback
import com.talmeno.backgrounds.ui.views.StretchVideoView
import com.talmeno.backgrounds.ui.views.TappableButton
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.encryption.AESHelper
import com.talmeno.backgrounds.utils.encryption.Encryption
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.AppOpenManager
import helpers.AdLoaderHelper
import network.NetworkChecker
import toasts.ToastHelper as CustomToast

class SplashActivity : BaseCompatActivity(), NetworkStateReceiverCallback {

    /**
     * Cleared by nextActivity and onDestroy, so a late showAppOpenAd finds it null and its ?.apply
     * block does nothing.
     */
    var mAppOpenManager: AppOpenManager? = null
    var mAdManager: AdsManager? = null

    private val mConnectionTryAgainButton by lazy { findViewById<TappableButton>(R.id.try_again_button) }
    internal val mNoConnectionContainer by lazy { findViewById<MaterialCardView>(R.id.no_connection_container) }
    private val videoView by lazy { findViewById<StretchVideoView>(R.id.videoView) }
    private var mNetworkStateReceiver: NetworkStateReceiver? = null
    /**
     * Ad callbacks read these two flags to decide whether to navigate or show; nextActivity sets
     * both to true so pending callbacks stop acting.
     */
    var hasAppOpenDismissed = false
    var hasAppOpenShowed = false
    // set once the main screen is on its way: later broadcasts and ad callbacks start nothing more
    private var hasNextActivity = false

    /**
     * Starts the startup chain: an async decrypt, then the URL setup, then requestAudience posted
     * to the main thread; a decrypt error jumps straight to MainActivity.
     */
    fun fetchAudience() {
        val fetchAudiences = Runnable {
            requestAudience(this)
        }
        AESHelper.decryptAsync(
            "J347xgV+L1UVu4KDXU6j9mLn+Y1AtDoKYUNa1poVzXc=",
            object : Encryption.Callback {
                override fun onSuccess(result: String?) {
                    // With a decrypted base B, apiURL becomes B/wp/api/v3/ and the two policy URLs
                    // append their page path, the default query and fixed platform and colour
                    // parameters to B.
                    Constants.serverURL = "$result"
                    Constants.apiURL = "$result/wp/api/v3/"
                    Constants.OUR_WEBSITE_URL = "$result"
                    Constants.PRIVACY_POLICY_URL =
                        "$result/wp/cpanel/privacy_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"
                    Constants.TERMS_AND_SERVICE_URL =
                        "$result/wp/cpanel/dcma_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"

                    // The decrypt callback may not run on the main thread, and requestAudience can
                    // change views, so it is posted to the main looper.
                    mHandler.post(fetchAudiences)
                }

                override fun onError(e: Exception?) {
                    // Waits 1001 ms instead of the default 100 ms.
                    nextActivity(1001)
                }
            })
    }

    companion object {

        /**
         * Lives in the companion, so every instance shares it; onDestroy clears all of its pending
         * work, including navigation that was already scheduled.
         */
        val mHandler = Handler(Looper.getMainLooper())

        private fun requestAudience(activity: SplashActivity) {
            ServerClient.getAudience(
                activity.getSelf(),
                object : ResponseResult<AudiencesConfig, String> {
                    override fun failure(errorMessage: String?) {
                        // A server failure while still online goes on to MainActivity after 2500
                        // ms; when offline, the retry card is shown instead and the chain stops
                        // until a retry or a broadcast.
                        if(NetworkChecker(activity.getSelf()).isConnected()) {
                            activity.nextActivity(2500)
                        } else {
                            activity.mNoConnectionContainer.visibility = View.VISIBLE
                        }
                    }

                    override fun success(audienceConfig: AudiencesConfig?) {
                        activity.initAdManager();
                    }
                }
            )
        }

        private fun showAppOpenAd(activity: SplashActivity) {
            // Set before showing, so a second onAdLoaded does not post another show.
            activity.hasAppOpenShowed = true
            activity.mAppOpenManager?.apply {
                val fullScreenContentCallback =
                    object : FullScreenAdCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            activity.hasAppOpenDismissed = true
                            activity.nextActivity()
                        }

                        override fun onAdFailedToShowFullScreenContent(error: String?) {
                            super.onAdFailedToShowFullScreenContent(error)
                            activity.nextActivity()
                        }
                    }
                // The manager gets this activity and the same callback it shows with, so dismiss
                // or show failure both lead to nextActivity.
                currentActivity = activity
                fullScreenCallback = fullScreenContentCallback
                showAd(fullScreenContentCallback)
            }
        }

        /**
         * Only builds the manager and stores it; the ad is shown later, from onAdLoaded, by
         * posting showAd.
         */
        private fun createAppOpenManager(activity: SplashActivity, showAd: Runnable) {
            activity.mAppOpenManager = AppOpenManager(
                IslamicWpApp.getInstance(), object : BannerAdCallback() {
                    override fun onAdFailed(message: String?) {
                        super.onAdFailed(message)
                        // A load failure after the user has already closed the ad does not
                        // navigate again; otherwise it navigates after 3000 ms.
                        if (!activity.hasAppOpenDismissed) {
                            activity.nextActivity(3000)
                        }
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        if (!activity.hasAppOpenShowed)
                            mHandler.post(showAd)
                    }

                    override fun onAdNoConnection(message: String?) {
                        super.onAdNoConnection(message)
                        activity.nextActivity()
                    }
                }
            )
        }

    }

    fun initAdManager() {
        val activity = this;
        // The lambda is the ready callback; the two Runnables chain fetchAd into
        // createAppOpenManager and showAd into showAppOpenAd.
        mAdManager = AdsManager.getInstance(
            getSelf(),
            true,
            {
                val showAd = Runnable{ showAppOpenAd(activity) }
                val fetchAd = Runnable{ createAppOpenManager(activity, showAd) }
                // Wait until the application has finished initializing before fetching the ad
                mHandler.post(object : Runnable{

                    override fun run() {

                        // A failed check reschedules this same Runnable 100 ms later, so ten
                        // failed checks add about one second before fetchAd is posted.
                        if(IslamicWpApp.isInitialized()) {
                            mHandler.post(fetchAd)
                            mHandler.removeCallbacks(this);
                        } else
                            mHandler.postDelayed(this, 100);
                    }

                })
            },
        )
    }

    /**
     * Loads the raw loading clip by resource id; playback starts only in the prepared listener,
     * and any exception there is just printed.
     */
    private fun loadVideo() {
        val path = Uri.parse("android.resource://$packageName/raw/${R.raw.loading}")

        videoView.setVideoURI(path)
        videoView.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            try {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                videoView.enableSound(0, mediaPlayer)

                videoView.requestFocus()
                videoView.start()
            } catch (e: Exception) {
                System.out.printf("Error playing video %s\n", e)
            }
        }
    }

    /**
     * The flag check makes repeated calls from the broadcast, retry and ad callbacks harmless;
     * only the first call's delay counts.
     */
    fun nextActivity(delay: Long = 100) {
        if (hasNextActivity) return
        hasNextActivity = true

        // Dropping the manager and setting both flags blocks any ad callback still pending from
        // showing or navigating.
        mAppOpenManager = null;
        hasAppOpenDismissed = true
        hasAppOpenShowed = true

        // Marks app-open as handled at the application level, then asks the application to load
        // its own app-open ad.
        IslamicWpApp.setOpenAppLoaded(true)
        IslamicWpApp.getInstance().let {
            it.loadAppOpen()
        }

        mHandler.postDelayed({
            videoView.stopPlayback();
            // Swaps in an empty view so the splash layout is gone before MainActivity starts and
            // this activity finishes.
            setContentView(View(this))
            goToActivity(MainActivity::class.java)
        }, delay)
    }

    private fun goToActivity(c: Class<*>) {
        startActivity(Intent(this, c))
        finish()
    }

    /**
     * Only sets up the layout, the receiver and the retry button; fetchAudience runs from the
     * retry button or from onReceiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mNetworkStateReceiver = NetworkStateReceiver(getSelf())

        mConnectionTryAgainButton.setOnClickListener {
            AdLoaderHelper(it).perform {
                if(NetworkChecker(getSelf()).isConnected()) {
                    mNoConnectionContainer.visibility = View.GONE
                    // Clearing the shared AdsManager.instance makes the next getInstance in
                    // initAdManager build a new manager.
                    if(mAdManager != null)
                        AdsManager.instance = null
                    mAdManager = null
                    fetchAudience()
                } else {
                    getSelf().let {
                        CustomToast.create(
                            it,
                            getString(R.string.no_network_found_txt),
                            AppCompatResources.getDrawable(
                                it,
                                R.drawable.ic_clear_white_24dp
                            ),
                            ContextCompat.getColor(it, R.color.errorColor),
                            ContextCompat.getColor(it, R.color.defaultTextColor),
                            Toast.LENGTH_LONG
                        )
                    }.show()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending Runnable, including the 100 ms polling loop and any delayed
        // navigation.
        mHandler.removeCallbacksAndMessages(null)
        mNetworkStateReceiver?.unregister()
        mAppOpenManager = null
        mAdManager = null
        videoView.stopPlayback();
    }

    /**
     * Ignored once navigation has begun; otherwise connectivity either restarts the chain from
     * fetchAudience or shows the retry card.
     */
    override fun onReceiver(context: Context?, intent: Intent?) {
        if (hasNextActivity) return
        if (NetworkChecker(getSelf()).isConnected()) {
            mNoConnectionContainer.visibility = View.GONE;
            if(mAdManager != null)
                AdsManager.instance = null
            mAdManager = null;
            fetchAudience();
        } else
            mNoConnectionContainer.visibility = View.VISIBLE;
    }

    override fun onResume() {
        super.onResume()
        // The video is reloaded and the receiver registered on each resume.
        loadVideo();
        mNetworkStateReceiver?.register(this);
    }

}
