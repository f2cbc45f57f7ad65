/*
 * Wraps five ad networks (IronSource, AppLovin MAX, Unity Ads, AdMob and Meta Audience Network)
 * behind one set of calls for banners, native ads, interstitials and rewarded ads.
 * AdConfig.network is compared case-insensitively in each method to pick a branch, so every call
 * goes to whichever network was configured when the manager was built. The constructor starts that
 * network's SDK and keeps the matching helper. The load and show methods then read that helper and
 * pass `this` or the caller's callback into listener classes that report results. A single shared
 * instance is handed out through the companion's getInstance, and onPause/onResume forward
 * lifecycle events to IronSource.
 */
package com.garlevan.adsmanager

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.talmeno.backgrounds.R
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import com.google.android.ump.ConsentInformation

import listeners.AdMobAdsListener
import listeners.AdMobBannerListener
import listeners.AdMobInterstitialListener
import listeners.AdMobRewardedListener
import listeners.ConsentFormFailureListener
import listeners.ConsentFormLoadedListener
import listeners.FacebookAdsListener
import listeners.FacebookBannerListener
import listeners.FacebookInterstitialListener
import listeners.FacebookNativeListener
import listeners.FacebookRewardedListener
import listeners.InterstitialShowCallback
import listeners.IronSourceAdsListener
import listeners.IronSourceBannerListener
import listeners.IronSourceInterstitialListener
import listeners.IronSourceRewardedListener
import listeners.MaxBannerListener
import listeners.MaxInterstitialListener
import listeners.MaxNativeListener
import listeners.MaxRewardedListener
import listeners.ShowInterstitialRunnable
import listeners.UnityBannerListener
import listeners.UnityInitListener
import listeners.UnityInterstitialLoadListener
import listeners.UnityRewardedLoadListener

import admob.AdMobBannerAdListener
import admob.AdMobHelper
import admob.AdMobInitListener
import admob.RewardedLoadCallback
import adunits.IronSourceAdUnit
import callbacks.BannerAdCallback
import callbacks.FullScreenAdCallback
import config.AdConfig
import config.AdLoadState
import fan.FacebookHelper
import fan.FacebookInitCallback
import fan.FacebookInitListener
import fan.FanBannerAdListener
import fannative.FanNativeAdView
import ironsource.IronSourceHelper
import network.NetworkChecker
import com.talmeno.backgrounds.utils.prefs.AppPreferences

/**
 * Builds the manager and immediately starts initializing the configured network's SDK from the
 * init block. Only activity and onReady are read in this file's code; onReady is called once the
 * ads are ready, or at once when ads are disabled.
 */
class AdsManager(
    activity: FragmentActivity,
    val testMode: Boolean,
    val forceReload: Boolean,
    val onReady: (() -> Unit)?,
) {
    /**
     * Handler bound to the main looper, used to post the Audience Network init result and the
     * interstitial show runnable onto the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a plain Activity, though a FragmentActivity is required at construction. Every SDK
     * call, string lookup, network check and preference read in this class uses it.
     */
    val activity: Activity = activity
    /**
     * WAITING while an enabled network is starting up, NONE when ads are disabled. The listeners
     * given `this` can read and change it.
     */
    var loadState = AdLoadState.NONE
    var showState = AdLoadState.NONE
    var lastRevenue: Double = 0.0
    /**
     * Cleared at the start of each loadRewarded call.
     */
    var adCallback: FullScreenAdCallback? = null
    var consentInfo: ConsentInformation? = null
    var consentForm: ConsentForm? = null
    /**
     * Read by listener classes that receive `this`.
     */
    var pendingRunnable: Runnable? = null
    /**
     * Replaced on every MAX showNative call, after the previous loader is destroyed.
     */
    var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Released through nativeAdLoader in destroyAds.
     */
    var nativeAd: MaxAd? = null
    var interstitialAd: MaxInterstitialAd? = null
    var rewardedAd: MaxRewardedAd? = null
    /**
     * At most one of these three helpers is assigned, by the init branch that matches
     * AdConfig.network. The other two stay null, and the null-safe calls elsewhere then do
     * nothing.
     */
    var ironSourceHelper: IronSourceHelper? = null
    var adMobHelper: AdMobHelper? = null
    var facebookHelper: FacebookHelper? = null

    /**
     * Each branch below starts exactly one SDK. Only the MAX branch and the disabled branch call
     * onReady directly. The other branches hand `this` or a helper to their SDK's init listener.
     */
    init {
        if (AdConfig.enabled) {
            loadState = AdLoadState.WAITING
            if (AdConfig.network.equals("ironsource", ignoreCase = true)) {
                // All four units are requested. The loop below turns each one into the SDK's own
                // constant and adds it to the helper's list, which is then passed to
                // IronSource.init.
                val requestedUnits = arrayListOf(
                    IronSourceAdUnit.BANNER,
                    IronSourceAdUnit.OFFERWALL,
                    IronSourceAdUnit.INTERSTITIAL,
                    IronSourceAdUnit.REWARDED_VIDEO
                )
                val helper = IronSourceHelper(this.activity)
                helper.appKey = AdConfig.ironSourceAppKey
                helper.placementTag = AdConfig.bannerPlacement
                helper.interstitialPlacement = AdConfig.ironSourceTag
                Log.d("BANNER_SIZE", "BANNER")
                helper.bannerSize = ISBannerSize.BANNER
                helper.adaptersDebug = false
                helper.validateIntegration = false
                // Map the requested units to the IronSource SDK units
                val sdkUnits = helper.adUnits
                // The else arm handles any enum value not listed and adds nothing for it.
                for (unit in requestedUnits) {
                    when (unit) {
                        IronSourceAdUnit.BANNER -> sdkUnits.add(IronSource.AD_UNIT.BANNER)
                        IronSourceAdUnit.INTERSTITIAL -> sdkUnits.add(IronSource.AD_UNIT.INTERSTITIAL)
                        IronSourceAdUnit.REWARDED_VIDEO -> sdkUnits.add(IronSource.AD_UNIT.REWARDED_VIDEO)
                        IronSourceAdUnit.OFFERWALL -> sdkUnits.add(IronSource.AD_UNIT.OFFERWALL)
                        else -> {}
                    }
                }
                helper.adsListener = IronSourceAdsListener(this)
                val appKey = helper.appKey
                // Rejects a null app key, an empty or whitespace-only one, and the literal text
                // "null" in any letter case. So "NULL" also throws before any IronSource setup
                // runs.
                if (appKey == null || TextUtils.isEmpty(appKey) || appKey.isEmpty() || appKey.isBlank() ||
                    appKey.equals("null", ignoreCase = true)
                ) {
                    throw IllegalStateException("The ad app key must be set on initialization SDK before load ads is called.")
                }
                IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE")
                val host = helper.activity
                // The advertiser id is set as the user id only when it is non-null.
                helper.userId = IronSource.getAdvertiserId(host)
                IronSource.shouldTrackNetworkState(host, true)
                IronSource.setAdaptersDebug(helper.adaptersDebug)
                IronSource.setOfferwallListener(helper.offerwallListener)
                IronSource.addImpressionDataListener(helper.impressionDataListener)
                val userId = helper.userId
                if (userId != null) {
                    IronSource.setUserId(userId)
                }
                // The spread operator turns the unit list into the vararg array the SDK expects.
                // Validation runs afterwards only if validateIntegration is true, and it was set
                // to false above.
                IronSource.init(host, helper.appKey, helper, *sdkUnits.toTypedArray())
                if (helper.validateIntegration) {
                    IntegrationHelper.validateIntegration(host)
                }
                ironSourceHelper = helper

            } else if (AdConfig.network.equals("max", ignoreCase = true)) {
                AppLovinSdk.getInstance(this.activity).setMediationProvider(AppLovinMediationProvider.MAX)
                // The callback runs when the SDK finishes initializing. It starts loading the
                // first interstitial before signalling readiness, so an interstitial request is
                // already under way when onReady fires.
                AppLovinSdk.getInstance(this.activity).initializeSdk { loadInterstitial(); onReady?.invoke() }
            } else if (AdConfig.network.equals("unity", ignoreCase = true)) {
                // The false argument is Unity's test-mode flag. UnityInitListener receives `this`
                // to react to the result.
                UnityAds.initialize(this.activity.applicationContext, AdConfig.unityGameId, false, UnityInitListener(this))
            } else if (AdConfig.network.equals("admob", ignoreCase = true)) {
                val bannerSize = AdSize.BANNER
                val testDeviceIds: List<String> = listOf(
                    "B3EEABB8EE11C2BE770B684D95219ECB"
                )
                // testMode is set to false, so the banner and rewarded paths below request the
                // configured unit ids rather than the fixed test ids.
                val helper = AdMobHelper(this.activity)
                helper.testMode = false
                helper.testDeviceIds = testDeviceIds
                helper.adsListener = AdMobAdsListener(this)
                helper.adSize = bannerSize
                helper.bannerId = AdConfig.admobBanner
                helper.interstitialId = AdConfig.admobInterstitial
                helper.rewardedId = AdConfig.admobRewarded
                helper.nativeId = AdConfig.admobNative
                // AdMobInitListener receives the helper, which already has every unit id and
                // listener set.
                MobileAds.initialize(helper.context, AdMobInitListener(helper))
                adMobHelper = helper
            } else if (AdConfig.network.equals("fan", ignoreCase = true)) {

                // Style settings for native ads, passed to the helper as nativeStyles. They set
                // dark text, a 25 corner radius and a font from the app resources.
                val nativeStyles = FanNativeAdView()
                nativeStyles.textColor = Color.parseColor("#2B2B2B")
                nativeStyles.radius = 25f
                nativeStyles.font = ResourcesCompat.getFont(this.activity, R.font.coconnext_arabic_light)
                val adsListener = FacebookAdsListener(this)
                val helper = FacebookHelper(this.activity)
                helper.bannerId = AdConfig.facebookBannerId
                helper.interstitialId = AdConfig.fanInterstitialPlacement
                helper.nativeId = AdConfig.facebookNativeId
                helper.rewardedId = AdConfig.facebookRewardedId
                helper.testMode = false
                helper.nativeStyles = nativeStyles
                helper.adsListener = adsListener
                // Initializes Audience Network only once per process. If it is already running,
                // the same success result is delivered to the listener instead.
                if (!AudienceNetworkAds.isInitialized(this.activity)) {
                    AudienceNetworkAds
                        .buildInitSettings(this.activity)
                        .withInitListener(FacebookInitListener(FacebookInitCallback(helper)))
                        .initialize()
                } else mainHandler.post { adsListener.onInitialized(true) }
                facebookHelper = helper
            }
        } else {
            // Disabled ads are reported ready synchronously, during construction.
            loadState = AdLoadState.NONE
            onReady?.invoke()
        }
    }

    /**
     * Releases whatever the active network holds. Each step checks for null, so calling this with
     * no network or nothing loaded does nothing.
     */
    fun destroyAds() {
        if (ironSourceHelper?.bannerLayout != null) {
            IronSource.destroyBanner(ironSourceHelper?.bannerLayout)
        }
        // The loaded native ad is destroyed through its loader before the loader itself is
        // destroyed, since the per-ad destroy needs the loader.
        if (nativeAd != null && nativeAdLoader != null) {
            nativeAdLoader!!.destroy(nativeAd)
        }
        if (nativeAdLoader != null) {
            nativeAdLoader!!.destroy()
        }
        if (facebookHelper != null) {
            if (facebookHelper!!.interstitialAd != null) {
                facebookHelper!!.interstitialAd!!.destroy()
                facebookHelper!!.interstitialAd = null
            }
            if (facebookHelper!!.rewardedVideoAd != null) {
                facebookHelper!!.rewardedVideoAd!!.destroy()
                facebookHelper!!.rewardedVideoAd = null
            }
            // Destroys both media views and unregisters the native ad's view before destroying the
            // ad.
            facebookHelper!!.nativeAdView?.run {
                mediaViewLarge?.destroy()
                mediaViewSmall?.destroy()
                nativeAd?.unregisterView()
                nativeAd?.destroy()
            }
        }
    }

    /**
     * Loads a banner for the configured network into adContainerView and reports through callback.
     * Each branch empties the container first, so a repeated call replaces the old banner instead
     * of stacking a second one.
     */
    fun showBanner(
        adContainerView: FrameLayout,
        callback: BannerAdCallback?,
    ) {
        // The connectivity check comes first, so an offline device gets onAdNoConnection with the
        // localized message even when ads are disabled.
        if (!NetworkChecker(activity).isConnected()) {
            callback?.onAdNoConnection(activity.getString(R.string.no_network_found_txt))
            return
        }
        if (!AdConfig.enabled || !AdConfig.bannerEnabled) {
            callback?.onAdFailed("Failed to load ad")
            return
        }
        if (AdConfig.network.equals("ironsource", ignoreCase = true)) {
            // Remove any previous banner views
            adContainerView.removeAllViews()
            val helper = ironSourceHelper
            if (helper != null) {
                val bannerListener = IronSourceBannerListener(callback)
                val placementTag = helper.placementTag
                if (placementTag == null || TextUtils.isEmpty(placementTag) || placementTag.isEmpty() ||
                    placementTag.isBlank() || placementTag.equals("null", ignoreCase = true)
                ) {
                    // Thrown after the container has already been emptied, so a missing tag leaves
                    // the container blank.
                    throw IllegalStateException("The ad placement tag must be set on banner ad before loadAd is called.")
                }
                // The previous IronSource banner is destroyed before a new one is created, and the
                // helper keeps only the newest layout.
                helper.bannerLayout?.let { IronSource.destroyBanner(it) }
                helper.bannerLayout = IronSource.createBanner(helper.activity, helper.bannerSize)
                helper.bannerLayout?.setBannerListener(IronSourceHelper.BannerListenerWrapper(bannerListener))
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                val bannerLayout = helper.bannerLayout
                if (bannerLayout != null) {
                    // Index 0 places the banner first among the container's children.
                    adContainerView.addView(bannerLayout, 0, layoutParams)
                    IronSource.loadBanner(bannerLayout, helper.placementTag)
                }
            }

        } else if (AdConfig.network.equals("max", ignoreCase = true)) {
            // MAX Ad Unit ID
            val adUnitId: String = AdConfig.maxBannerId
            // Create the adView
            val adView = MaxAdView(adUnitId, activity)
            adView.setListener(MaxBannerListener(callback))

            // Stretch to the width of the screen
            val width = ViewGroup.LayoutParams.MATCH_PARENT

            // Banner height on phones and tablets is 50 and 90, respectively
            val heightPx = AppLovinSdkUtils.dpToPx(activity, if (AppLovinSdkUtils.isTablet(activity)) 90 else 50)

            // Example: on a phone with screen density 2.0, 50 dp becomes 100 px, and a tablet's 90
            // dp becomes 180 px.
            val adViewLayout = FrameLayout.LayoutParams(width, heightPx)
            adViewLayout.gravity = Gravity.CENTER
            adView.setLayoutParams(adViewLayout)

            adView.setBackgroundColor(Color.TRANSPARENT)

            adContainerView.removeAllViews()
            adContainerView.addView(adView)

            // Load the ad
            adView.loadAd()

        } else if (AdConfig.network.equals("unity", ignoreCase = true)) {
            // Fixed 320 by 50 size, while the layout params let the view span the container's
            // width.
            val bannerView = BannerView(activity, AdConfig.bannerPlacement, UnityBannerSize(320, 50))
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            bannerView.layoutParams = layoutParams
            adContainerView.removeAllViews()
            adContainerView.addView(bannerView)
            // The listener is attached after the view is in the container but before load, so no
            // load result is missed.
            bannerView.setListener(UnityBannerListener(callback))
            // Load the banner ad
            bannerView.load()
        } else if (AdConfig.network.equals("admob", ignoreCase = true)) {
            val helper = adMobHelper
            if (helper != null) {
                val bannerListener = AdMobBannerListener(callback)
                // TextUtils.isEmpty treats a null id as empty, so both null and "" throw here.
                if (TextUtils.isEmpty(helper.bannerId)) {
                    throw IllegalStateException("The ad unit ID must be set on AdViewUnitId before loadAd is called.")
                }
                // A fresh AdView is created on every call and replaces the one the helper held.
                helper.adView = AdView(helper.context)
                // The fixed test unit id is used only when helper.testMode is true.
                val adUnitId = if (helper.testMode) "ca-app-pub-3940256099942544/6300978111" else helper.bannerId.toString()
                val adView = helper.adView
                if (adView != null) {
                    // The id lets code that knows this resource id find the banner view.
                    adView.id = R.id.gnt_view_banner_id
                    adView.adUnitId = adUnitId
                    adView.setAdSize(helper.adSize)
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    adView.layoutParams = layoutParams
                    adView.adListener = AdMobBannerAdListener(bannerListener)
                    adContainerView.removeAllViews()
                    adContainerView.addView(adView)
                    adView.loadAd(AdRequest.Builder().build())
                }
            }
        } else if (AdConfig.network.equals("fan", ignoreCase = true)) {
            val helper = facebookHelper
            if (helper != null) {
                val bannerListener = FacebookBannerListener(callback)
                val bannerId = helper.bannerId
                if (bannerId == null || TextUtils.isEmpty(bannerId) || bannerId.isEmpty() ||
                    bannerId.isBlank() || bannerId.equals("null", ignoreCase = true)
                ) {
                    throw IllegalStateException("The ad unit ID must be set on BannerUnitId before loadAd is called.")
                }
                val adListener = FanBannerAdListener(bannerListener)
                // The helper turns the banner id and the given format pattern into the placement
                // id used for the Audience Network AdView.
                val placementId = helper.resolvePlacementId(helper.bannerId.toString(), "IMG_16_9_LINK#%1s")
                val adView = com.facebook.ads.AdView(helper.context, placementId, helper.adSize)
                adContainerView.removeAllViews()
                adContainerView.addView(adView)
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build())
            }
        }
    }

    /**
     * Loads a native ad into adContainerView. Only MAX, AdMob and Audience Network have a branch
     * that loads one; every other network value goes to the final branch and reports failure.
     */
    fun showNative(
        adContainerView: FrameLayout,
        callback: BannerAdCallback?,
    ) {
        if (!NetworkChecker(activity).isConnected()) {
            callback?.onAdNoConnection(activity.getString(R.string.no_network_found_txt))
            return
        }
        if (!AdConfig.enabled || !AdConfig.nativeEnabled) {
            callback?.onAdFailed("Failed to load ad")
            return
        }
        if (AdConfig.network.equals("max", ignoreCase = true)) {
            // The previous loader is destroyed before it is replaced, so only one MAX loader is
            // alive at a time. The listener gets `this`, the container and the callback to render
            // the result.
            nativeAdLoader?.destroy()
            nativeAdLoader = MaxNativeAdLoader(AdConfig.maxNativeUnitId, activity)
            nativeAdLoader?.setNativeAdListener(MaxNativeListener(this, adContainerView, callback))
            nativeAdLoader?.loadAd()
        } else if (AdConfig.network.equals("admob", ignoreCase = true)) {
            // Both helpers load into the container themselves, and the caller's callback is
            // wrapped in a network-specific listener.
            adMobHelper?.loadNative(adContainerView, AdMobBannerListener(callback))
        } else if (AdConfig.network.equals("fan", ignoreCase = true)) {
            facebookHelper?.loadNative(adContainerView, FacebookNativeListener(callback))
        } else {
            // IronSource and Unity have no native format
            callback?.onAdFailed("Failed to load ad")
        }
    }

    /**
     * Both outcomes lead to onDone: the success listener also receives `this`, and the failure
     * listener only receives onDone. Callers can therefore continue either way.
     */
    fun loadConsentForm(onDone: () -> Unit) {
        val loadCallback =
            ConsentFormLoadedListener(this, onDone) // Called when the consent form has loaded
        val onFailure =
            ConsentFormFailureListener(onDone) // Called when the consent form fails to load

        UserMessagingPlatform.loadConsentForm(activity, loadCallback, onFailure)
    }

    /**
     * Starts loading an interstitial for the configured network. Each listener receives `this` to
     * record the result. Unlike loadRewarded, this method does not check AdConfig.enabled.
     */
    fun loadInterstitial() {
        if (AdConfig.network.equals("ironsource", ignoreCase = true)) {
            ironSourceHelper?.loadInterstitial(IronSourceInterstitialListener(this))
        } else if (AdConfig.network.equals("max", ignoreCase = true)) {
            // A new MaxInterstitialAd replaces the field on every call.
            interstitialAd = MaxInterstitialAd(AdConfig.maxInterstitialId, activity)
            interstitialAd?.setListener(MaxInterstitialListener(this))
            interstitialAd?.loadAd()
        } else if (AdConfig.network.equals("unity", ignoreCase = true)) {
            UnityAds.load(AdConfig.unityInterstitialId, UnityInterstitialLoadListener(this))
        } else if (AdConfig.network.equals("admob", ignoreCase = true)) {
            adMobHelper?.interstitialListener = AdMobInterstitialListener(this)
            adMobHelper?.createInterAd()
        } else if (AdConfig.network.equals("fan", ignoreCase = true)) {
            facebookHelper?.loadInterstitial(FacebookInterstitialListener(this))
        }
    }

    /**
     * The activity parameter shadows the property. The network check and preference reads use
     * this.activity, and the AppCompatActivity passed in goes only to InterstitialShowCallback.
     */
    fun showInterstitial(
        activity: AppCompatActivity,
        callback: FullScreenAdCallback?,
    ) {
        if (!NetworkChecker(this.activity).isConnected()) {
            callback?.onAdNoConnection(this.activity.getString(R.string.no_network_found_txt))
            return
        }
        val prefs = AppPreferences(context = this.activity)
        // The stored count defaults to 1 when the key has never been written.
        val clickCount = prefs.preferences.value.getInt(prefs.countKey, 1)

        // isFullScreenShowing is the companion flag, so an ad already on screen from any
        // AdsManager blocks this call.
        if (!AdConfig.enabled || !AdConfig.interstitialEnabled || isFullScreenShowing) {
            callback?.onAdFailedToShowFullScreenContent("Failed to load ad")
            return
        }
        // Reset the counter once the interstitial frequency is reached
        if (clickCount >= AdConfig.interval) {
            val resetPrefs = AppPreferences(this.activity)
            val editor = resetPrefs.preferences.value.edit()
            editor.putInt(resetPrefs.countKey, 1)
            editor.apply()
        }

        // The show decision is posted to the main thread. The runnable gets the count and both the
        // wrapped callback and the raw callback.
        mainHandler.post(
            ShowInterstitialRunnable(
                this, clickCount,
                InterstitialShowCallback(this, activity, callback),
                callback
            )
        )
    }

    /**
     * Starts loading a rewarded ad for the configured network. It does nothing when ads are
     * disabled. The IronSource and AdMob branches throw if their placement tag or unit id is
     * missing.
     */
    fun loadRewarded() {
        adCallback = null

        if (AdConfig.enabled) {
            if (AdConfig.network.equals("ironsource", ignoreCase = true)) {
                val helper = ironSourceHelper
                if (helper != null) {
                    val rewardedListener = IronSourceRewardedListener(this)
                    val placementTag = helper.placementTag
                    if (placementTag == null || TextUtils.isEmpty(placementTag) || placementTag.isEmpty() ||
                        placementTag.isBlank() || placementTag.equals("null", ignoreCase = true)
                    ) {
                        throw IllegalStateException("The ad placement tag must be set on rewarded video ad before loadAd is called.")
                    }
                    // The rewarded listener is set again on every call and replaces any earlier
                    // one.
                    IronSource.setRewardedVideoListener(helper.RewardedVideoListenerWrapper(rewardedListener))
                    if (!IronSource.isRewardedVideoAvailable()) {
                        IronSource.loadRewardedVideo()
                    } else {
                        // already available: shown at once, as a finished load would be
                        IronSource.showRewardedVideo(helper.placementTag)
                    }
                }
            } else if (AdConfig.network.equals("max", ignoreCase = true)) {
                // Rewarded ad
                rewardedAd = MaxRewardedAd.getInstance(AdConfig.maxRewardedId, activity)
                rewardedAd?.setListener(MaxRewardedListener(this))
                rewardedAd?.loadAd()
            } else if (AdConfig.network.equals("unity", ignoreCase = true)) {
                UnityAds.load(AdConfig.unityRewardedId, UnityRewardedLoadListener(this))
            } else if (AdConfig.network.equals("admob", ignoreCase = true)) {
                // The listener is assigned before the id check below, so it stays set even when
                // the check throws.
                adMobHelper?.rewardedListener = AdMobRewardedListener(this)
                val helper = adMobHelper
                if (helper != null) {
                    if (TextUtils.isEmpty(helper.rewardedId)) {
                        throw IllegalStateException("The ad unit ID must be set on RewardedVideoUnitId before loadAd is called.")
                    }
                    // When an ad is already held, load success is reported synchronously and no
                    // new request is made.
                    if (helper.rewardedAd != null) {
                        // A rewarded ad is already loaded
                        helper.rewardedListener?.onAdLoaded()
                    } else {
                        val adUnitId =
                            if (helper.testMode) "ca-app-pub-3940256099942544/5224354917" else helper.rewardedId.toString()
                        val request = AdRequest.Builder().build()
                        RewardedAd.load(helper.context, adUnitId, request, RewardedLoadCallback(helper))
                    }
                }
            } else if (AdConfig.network.equals("fan", ignoreCase = true)) {

                // The Audience Network helper performs the load itself and reports through the
                // listener built around `this`.
                facebookHelper?.loadReward(FacebookRewardedListener(this))
            }

        }
    }

    /**
     * Holds the one shared manager and a process-wide flag for full-screen ads.
     */
    companion object {
        // Instance of AdsManager
        @SuppressLint("StaticFieldLeak")
        var instance: AdsManager? = null
        /**
         * Read by showInterstitial to refuse a second full-screen ad.
         */
        var isFullScreenShowing: Boolean = false
        /**
         * Returns the shared manager, building one for the given activity when none exists.
         * onReady and testMode are used only when a new instance is built; an existing instance is
         * returned unchanged and the onReady passed in is ignored.
         */
        fun getInstance(
            activity: FragmentActivity, testMode: Boolean = false, onReady: (() -> Unit)? = null
        ): AdsManager {
            // a manager whose activity is finishing or gone is replaced by one for the given activity
            if (instance?.activity?.let { it.isFinishing || it.isDestroyed } == true) instance = null
            // Double-checked creation: the second null check inside the lock stops two threads
            // from each building a manager. forceReload is always passed as false here.
            return instance ?: synchronized(this) {
                instance ?: AdsManager(activity, testMode, false, onReady).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Both lifecycle forwards act only when the IronSource helper exists, which happens when that
     * network was configured and ads were enabled.
     */
    fun onPause() {
        ironSourceHelper?.let { IronSource.onPause(it.activity) }
    }

    fun onResume() {
        ironSourceHelper?.let { IronSource.onResume(it.activity) }
    }
}
