/*
 * Builds a settings screen. On creation it sets up the toolbar, fills a recycler list with a
 * version header and a fixed set of labeled entries, and places a banner ad. A back press runs the
 * base class hook and then requests an interstitial from the ads manager. Each of the three ad
 * outcomes handled here (dismissed, failed to show, no connection) leads to the same delayed back
 * navigation and finish.
 */
package com.talmeno.backgrounds.ui.activities

import callbacks.FullScreenAdCallback
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import helpers.AdLoaderHelper
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.AboutAdapter
import com.talmeno.backgrounds.ui.adapters.AboutItem
import com.talmeno.backgrounds.ui.adapters.popular.HeaderView
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.garlevan.adsmanager.AdsManager
import helpers.AppContextProvider
import helpers.ToolbarHelper

class SettingsActivity : BaseCompatActivity() {
    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }
    /**
     * Filled only by initAdapter and never cleared, so a second call would append a second copy of
     * every entry.
     */
    private var mDataList: ArrayList<RecyclerViewItem> = ArrayList()
    private val mAdManager by lazy { AdsManager.getInstance(getSelf()) }
    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread whichever thread
     * the ad callback fires on.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mAboutAdapter: AboutAdapter? = null
    /**
     * Waits 300 ms, then dispatches back, sets the exit animation and finishes this activity.
     */
    private fun didBackActivity() {
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300)
    }

    /**
     * Navigation is not done here; it waits for one of the interstitial callbacks to call
     * didBackActivity.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    private fun initAdapter() {
        val appVersionLabel = getString(R.string.version_label)
        // Falls back to the exception message if the package lookup fails, so the header always
        // has some text.
        var versionName: String
        try {
            val packageManager = AppContextProvider.getAppContext().packageManager
            val packageInfo = packageManager.getPackageInfo(AppContextProvider.getAppContext().packageName, 0)
            // If versionName is null, toString yields the text "null" rather than throwing.
            versionName = packageInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = e.message.toString()
        }
        // The label is a format pattern; a pattern such as "Version %s" with "1.2" would give
        // "Version 1.2".
        val version = String.format(appVersionLabel, versionName)
        mDataList.add(HeaderView(version))

        val clearCache = getString(R.string.clear_cache_label)
        // Each entry pairs an id resource with its label, and entries are added in the order they
        // should appear after the header.
        mDataList.add(AboutItem(R.id.clear_cache, clearCache))

        val visitWebsite = getString(R.string.our_website_label)
        mDataList.add(AboutItem(R.id.our_website, visitWebsite))

        val rateApp = getString(R.string.rate_app_label)
        mDataList.add(AboutItem(R.id.rating_us, rateApp))

        val likeFacebook = getString(R.string.like_us_on_fb_label)
        mDataList.add(AboutItem(R.id.like_facebook, likeFacebook))

        val feedback = getString(R.string.feedback_label)
        mDataList.add(AboutItem(R.id.feedback, feedback))

        val privacyPolicy = getString(R.string.privacy_policy_label)
        mDataList.add(AboutItem(R.id.privacy_policy, privacyPolicy))

        val termsOfService = getString(R.string.terms_of_setvice_label)
        mDataList.add(AboutItem(R.id.terms_service, termsOfService))

        val license = getString(R.string.licenses_label)
        mDataList.add(AboutItem(R.id.licenses, license))
        // The adapter gets this same list instance, not a copy.
        mAboutAdapter = AboutAdapter(mDataList)
        mRecyclerView?.adapter = mAboutAdapter

    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        ToolbarHelper.setup(this, mToolbar)
    }

    private fun loadBannerAd() {
        mAdManager.showBanner(mBannerView, null)
        AdLoaderHelper.BannerAdLoader.load(mBannerView)
    }

    private fun showInterstitialAd() {
        // Every outcome overridden below ends in didBackActivity, so leaving the screen depends on
        // this callback firing.
        mAdManager.showInterstitial(getSelf(), object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                didBackActivity()
            }

            override fun onAdFailedToShowFullScreenContent(adError: String?) {
                super.onAdFailedToShowFullScreenContent(adError)
                didBackActivity()
            }

            override fun onAdNoConnection(message: String?) {
                super.onAdNoConnection(message)
                didBackActivity()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the enter animation before the layout is inflated.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        setContentView(R.layout.activity_settings)
        initToolbar()
        initAdapter()
        loadBannerAd()
    }
}
