package com.talmeno.backgrounds

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garlevan.adsmanager.AdsManager
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.database.DatabaseHelper
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.launcher.AppLauncher
import stubs.server.StubServer

/** The tests' common ground: the stand-in server on a free loopback port, the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: IslamicWpApp get() = ApplicationProvider.getApplicationContext()

    @Before
    fun pointAppAtServer() {
        if (StubServer.port < 0) StubServer.start(0)
        StubServer.audience = "off"
        Constants.serverURL = StubServer.baseUrl
        Constants.apiURL = StubServer.apiUrl
        Constants.GITHUB_OUR_API_URL = StubServer.baseUrl + "/"
        AdsManager.instance = null
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppLauncher.callBackOnMainThread()
    }

    /** Runs the main looper (and the app's clock) until [done] holds or [millis] of app time pass. */
    fun idleUntil(millis: Long = 5000, done: () -> Boolean = { false }): Boolean {
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(4)
            waited += 16
        }
        return done()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
