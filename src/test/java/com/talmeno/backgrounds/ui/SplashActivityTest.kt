/*
 * Tests how the splash screen reaches the main screen. With a network it goes on to MainActivity
 * once. Without one it shows a no-connection card that stays through Try again until a
 * connectivity broadcast reports a connected network. Offline is set by making the connectivity
 * shadow's active network info null, and the network comes back by setting a connected Wi-Fi info.
 */
package com.talmeno.backgrounds.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.MainActivity
import com.talmeno.backgrounds.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTest() {

    @Test
    fun failedDecryptionGoesOnToMainScreen() {
        launch(SplashActivity::class.java)
        idleUntil(200)
        // a connectivity broadcast once the main screen is on its way starts nothing more
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        var next: android.content.Intent? = null
        // The assignment inside the condition keeps the intent that ended the wait for the check
        // below.
        assertTrue(idleUntil(5000) { next = nextStarted(); next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        idleUntil(3000)
        // Three more seconds of idling would also catch a late second start.
        assertNull(nextStarted())
    }

    @Test
    fun noConnectionCardStaysUntilNetworkComesBack() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network info, the device looks offline before launch.
        connectivity.setActiveNetworkInfo(null)
        val splash = launch(SplashActivity::class.java)
        idleUntil(500)
        val card = splash.findViewById<View>(R.id.no_connection_container)
        assertEquals(View.VISIBLE, card.visibility)

        // Try again while still offline: the card stays and a toast says why
        splash.findViewById<View>(R.id.try_again_button).performClick()
        idleUntil(500)
        assertEquals(View.VISIBLE, card.visibility)
        // The toast's view is a group whose last child is the text view holding the message.
        val toast = ShadowToast.getLatestToast().view as ViewGroup
        assertEquals(app.getString(R.string.no_network_found_txt),
            (toast.getChildAt(toast.childCount - 1) as TextView).text.toString())
        // No activity is started while offline.
        assertNull(nextStarted())

        // the network comes back: the receiver's callback hides the card and the splash goes on
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        var next: Intent? = null
        // Up to 5 seconds are allowed for the receiver to react and the splash to move on.
        assertTrue(idleUntil(5000) { next = nextStarted(); next != null })
        assertEquals(View.GONE, card.visibility)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
