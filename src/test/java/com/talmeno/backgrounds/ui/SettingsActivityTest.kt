/*
 * Walks the settings screen. The first row shows the app version, and each other row opens its web
 * page, store page, feedback screen or licenses dialog. Clear cache asks first and deletes only on
 * yes. row scrolls the list one position at a time and waits for each holder to be bound, because
 * RecyclerView only creates views for positions near the screen. click idles the main looper after
 * the tap and returns the next started intent, or null when the row opened a dialog instead.
 */
package com.talmeno.backgrounds.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.FeedbackActivity
import com.talmeno.backgrounds.ui.activities.SettingsActivity
import com.talmeno.backgrounds.utils.Constants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingsActivityTest : AppTest() {

    private fun rows(a: SettingsActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** Scrolls the settings list to the row showing [label] and returns it. */
    private fun row(a: SettingsActivity, label: String): View {
        val rv = rows(a)
        // Checks each position in turn and throws an AssertionError when no row has the label.
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            idleUntil(1000) { rv.findViewHolderForAdapterPosition(i) != null }
            // Each row's item view is a TextView whose text is its label.
            val v = rv.findViewHolderForAdapterPosition(i)!!.itemView as TextView
            if (v.text.toString() == label) return v
        }
        throw AssertionError("no row $label")
    }

    private fun click(a: SettingsActivity, label: Int): Intent? {
        row(a, a.getString(label)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return nextStarted()
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a dialog's title and
     * message can be searched without knowing its layout.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * The latest dialog created, cast to AlertDialog; the cast throws if another kind of dialog
     * was shown last.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun settingsShowVersionAndOpenEachPlace() {
        val a = launch(SettingsActivity::class.java)
        // versionName from the package manager is the value the first row must show after "Version
        // ".
        val version = a.packageManager.getPackageInfo(a.packageName, 0).versionName
        assertNotNull(version)
        idleUntil(1000) { rows(a).findViewHolderForAdapterPosition(0) != null }
        assertEquals("Version $version", (rows(a).findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        // Drains any intents started during launch, so each later click's nextStarted sees only
        // its own intent.
        while (nextStarted() != null) Unit

        // Each link row starts an ACTION_VIEW intent whose data string is the expected URL.
        fun opens(label: Int, url: String) = click(a, label)!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(url, it.dataString)
        }
        opens(R.string.our_website_label, Constants.OUR_WEBSITE_URL)
        // The rate row opens the market scheme with this app's package name.
        opens(R.string.rate_app_label, "market://details?id=${a.packageName}")
        opens(R.string.like_us_on_fb_label, "https://www.facebook.com/examplepage")
        opens(R.string.privacy_policy_label, Constants.PRIVACY_POLICY_URL)
        opens(R.string.terms_of_setvice_label, Constants.TERMS_AND_SERVICE_URL)
        assertEquals(FeedbackActivity::class.java.name, click(a, R.string.feedback_label)!!.component!!.className)

        // Licenses opens a dialog instead of an activity, so no intent is started.
        assertNull(click(a, R.string.licenses_label))
        val licenses = dialog()
        assertTrue(licenses.isShowing)
        val shown = texts(licenses.window!!.decorView)
        assertTrue(shown.toString(), a.getString(R.string.licenses_label) in shown)
        // The license text itself must mention the Apache License.
        assertTrue(shown.toString(), shown.any { "Apache License" in it })
        // The positive button dismisses the licenses dialog.
        licenses.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(licenses.isShowing)
    }

    @Test
    fun clearCacheAsksFirstNoKeepsYesClears() {
        val a = launch(SettingsActivity::class.java)
        // A file written into the cache directory stands for cached data; whether it still exists
        // after each answer shows whether the cache was cleared.
        val old = File(a.cacheDir, "old-image.bin").apply { writeText("cached") }
        // The toast count is taken first, so a toast shown after No would be noticed.
        val toasts = ShadowToast.shownToastCount()

        click(a, R.string.clear_cache_label)
        val ask = dialog()
        assertTrue(a.getString(R.string.clear_cache_msg) in texts(ask.window!!.decorView))
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ask.isShowing)
        assertTrue(old.exists())
        // No keeps the file and shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount())

        click(a, R.string.clear_cache_label)
        val again = dialog()
        // A second click builds a new dialog rather than reusing the first.
        assertTrue(again !== ask)
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.isShowing)
        assertFalse(old.exists())
        // Yes deletes the file and shows the cache-cleared toast.
        assertEquals(a.getString(R.string.cache_cleared_msg), ShadowToast.getTextOfLatestToast())
    }
}
