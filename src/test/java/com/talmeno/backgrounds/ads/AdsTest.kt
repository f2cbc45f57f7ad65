package com.talmeno.backgrounds.ads

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ads.mediation.Audiences
import com.garlevan.adsmanager.AdsManager
import com.ironsource.mediationsdk.IronSource
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.MainActivity
import com.talmeno.backgrounds.ui.activities.SplashActivity
import com.talmeno.backgrounds.ui.activities.WallpaperDetailsActivity
import com.talmeno.backgrounds.ui.activities.WallpapersActivity
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import config.AdConfig
import config.AdLoadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import stubs.server.StubServer

/**
 * Each network the stand-in server can serve as the audience (and "off" = ads off), run through the
 * app's ads: set-up, app-open ad, banner, interstitial and rewarded ad. Shows are read from what the ad SDK
 * stand-ins log when they show an ad.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class AdsTest(private val audience: String) : AppTest() {

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun audiences() = listOf("admob", "fan", "apploving_max", "unity", "ironsource", "off").map { arrayOf<Any>(it) }

        /** What data.json serves for each network, as AdConfig must hold it. */
        val ids = mapOf(
            "admob" to listOf(
                AdConfig::admobBanner to "stub-admob-banner", AdConfig::admobInterstitial to "stub-admob-interstitial",
                AdConfig::admobRewarded to "stub-admob-rewarded", AdConfig::admobNative to "stub-admob-native",
                AdConfig::admobAppOpenUnitId to "stub-admob-app-open",
            ),
            "fan" to listOf(
                AdConfig::facebookBannerId to "stub-fan-banner", AdConfig::fanInterstitialPlacement to "stub-fan-interstitial",
                AdConfig::facebookRewardedId to "stub-fan-rewarded", AdConfig::facebookNativeId to "stub-fan-native",
            ),
            "apploving_max" to listOf(
                AdConfig::maxBannerId to "stub-max-banner", AdConfig::maxInterstitialId to "stub-max-interstitial",
                AdConfig::maxRewardedId to "stub-max-rewarded", AdConfig::maxNativeUnitId to "stub-max-native",
                AdConfig::maxAppOpenUnitId to "stub-max-app-open",
            ),
            "unity" to listOf(
                AdConfig::unityGameId to "stub-unity-game", AdConfig::bannerPlacement to "stub-unity-banner",
                AdConfig::unityInterstitialId to "stub-unity-interstitial", AdConfig::unityRewardedId to "stub-unity-rewarded",
            ),
            "ironsource" to listOf(
                AdConfig::ironSourceAppKey to "stub-ironsource-app-key", AdConfig::bannerPlacement to "stub-is-banner",
                AdConfig::ironSourceTag to "stub-is-interstitial",
            ),
        )
    }

    private val adsOn = audience != "off"

    @Before
    fun serveAudience() {
        StubServer.audience = audience
        AdsManager.isFullScreenShowing = false
        // AdConfig is one object for the whole JVM: back to its first values
        for (field in AdConfig::class.java.declaredFields.filter { it.name != "INSTANCE" }) {
            field.isAccessible = true
            field.set(null, when (field.type) { String::class.java -> ""; Int::class.java -> 0; else -> false })
        }
    }

    /** How many ads of [kind] (interstitial, rewarded, app-open) the stand-ins have shown. */
    private fun shows(kind: String) = ShadowLog.getLogsForTag("StandInAds").count { it.msg.lowercase().contains(kind) }

    private fun fetchAudience() {
        var fetched = false
        ServerClient.getAudience(app, object : ResponseResult<Audiences, String?> {
            override fun success(data: Audiences?) { fetched = true }
            override fun failure(error: String?) { throw AssertionError(error) }
        })
        assertTrue("audience fetched", idleUntil { fetched })
    }

    /** The audience fetched, then a category screen with its wallpapers, once AdsManager has initialised. */
    private fun categoryScreen(): WallpapersActivity {
        fetchAudience()
        val screen = launch(WallpapersActivity::class.java, Intent(app, WallpapersActivity::class.java)
            .putExtra("section_name", "All").putExtra("extra_sort", "latest").putExtra("extra_order", "desc"))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("initialised, wallpapers shown", idleUntil {
            (!adsOn || AdsManager.instance?.loadState == AdLoadState.SUCCESS) &&
                list.adapter is WPImagesAdapter && list.findViewHolderForAdapterPosition(0) != null
        })
        return screen
    }

    @Test
    fun audienceFillsAdConfig() {
        fetchAudience()
        assertEquals(adsOn, AdConfig.enabled)
        if (!adsOn) return
        assertEquals(if (audience == "apploving_max") "max" else audience, AdConfig.network)
        assertEquals(3, AdConfig.interval)
        assertTrue(AdConfig.bannerEnabled && AdConfig.interstitialEnabled)
        for ((property, id) in ids.getValue(audience)) assertEquals(property.name, id, property.get())
    }

    @Test
    fun splashShowsAppOpenThenMainScreen() {
        val splashController = Robolectric.buildActivity(SplashActivity::class.java).create().start()
        val splash = splashController.get()
        ServerClient.getAudience(splash, object : ResponseResult<Audiences, String?> {
            override fun success(data: Audiences?) = splash.initAdManager()
            override fun failure(error: String?) { throw AssertionError(error) }
        })
        var next: Intent? = null
        assertTrue(idleUntil(8000) { next = nextStarted(); next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // only AdMob and AppLovin MAX have an app-open format
        val appOpen = if (audience == "admob" || audience == "apploving_max") 1 else 0
        assertEquals(appOpen, shows("app-open"))

        // the main screen starts before the finished splash stops; the ads go on with the main screen
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        splashController.stop()
        assertSame(main.get(), AdsManager.instance!!.activity)
        idleUntil(1000)
        // turning the device is no return to the app: no app-open ad; coming back from the background is
        main.recreate()
        idleUntil(500)
        assertEquals(appOpen, shows("app-open"))
        main.pause().stop()
        main.start()
        idleUntil(500)
        assertEquals(2 * appOpen, shows("app-open"))
    }

    @Test
    fun bannerGoesIntoTheScreensContainer() {
        fetchAudience()
        val container = launch(WallpapersActivity::class.java).findViewById<FrameLayout>(R.id.banner_ad_view)
        if (adsOn) {
            assertTrue("banner loaded", idleUntil { ((container.getChildAt(0) as? FrameLayout)?.childCount ?: 0) > 0 })
            assertEquals(View.VISIBLE, container.visibility)
            // a banner shown again takes the place of the one before
            AdsManager.instance!!.showBanner(container, null)
            idleUntil(500)
            assertEquals(1, container.childCount)
        } else {
            idleUntil(1000)
            assertEquals(0, container.childCount)
            assertEquals(View.GONE, container.visibility)
        }
    }

    @Test
    fun clicksAreCountedUntilTheIntervalShowsTheInterstitial() {
        val list = categoryScreen().findViewById<RecyclerView>(R.id.recyclerView)
        val showsAfterClick = (1..3).map {
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            var next: Intent? = null
            assertTrue("click goes on", idleUntil { next = nextStarted(); next != null })
            assertEquals(WallpaperDetailsActivity::class.java.name, next!!.component!!.className)
            shows("interstitial")
        }
        assertEquals(if (adsOn) listOf(0, 0, 1) else listOf(0, 0, 0), showsAfterClick)
    }

    @Test
    fun backAtTheIntervalShowsTheInterstitialThenClosesTheScreen() {
        val screen = categoryScreen()
        val prefs = AppPreferences(app)
        prefs.preferences.value.edit().putInt(prefs.countKey, AdConfig.interval).commit()
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue("screen closed", idleUntil { screen.isFinishing })
        assertEquals(if (adsOn) 1 else 0, shows("interstitial"))
    }

    @Test
    fun loadRewardedLoadsTheRewardedAd() {
        categoryScreen()
        AdsManager.instance!!.loadRewarded()
        idleUntil(2000) { shows("rewarded") > 0 }
        assertEquals(if (adsOn) 1 else 0, shows("rewarded"))
        if (audience != "ironsource") return
        // IronSource has the next video ready: it waits to be asked for, then shows at once
        IronSource.loadRewardedVideo()
        idleUntil(1000)
        assertEquals(1, shows("rewarded"))
        AdsManager.instance!!.loadRewarded()
        idleUntil(2000) { shows("rewarded") > 1 }
        assertEquals(2, shows("rewarded"))
    }
}
