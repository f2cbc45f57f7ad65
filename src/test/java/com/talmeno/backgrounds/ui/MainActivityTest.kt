/*
 * Covers the main screen: two wallpaper tabs and a favorites tab filled from the stub server and
 * the database, and buttons that open search, settings and a chosen category. It also covers the
 * back-press flow, which offers rating once and then an exit sheet. Before each test the private
 * static isRatingAsked flag is reset by reflection and ads are turned off. A static flag outlives
 * one activity, so without the reset an earlier test could suppress the rating dialog.
 * backToExitSheet presses back and expects a bottom sheet that holds an exit button.
 */
package com.talmeno.backgrounds.ui

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.MainActivity
import com.talmeno.backgrounds.ui.activities.SearchActivity
import com.talmeno.backgrounds.ui.activities.SettingsActivity
import com.talmeno.backgrounds.ui.activities.WallpapersActivity
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.fragments.FavoritesFragment
import com.talmeno.backgrounds.ui.fragments.TabWallpaperFragment
import com.talmeno.backgrounds.utils.database.DatabaseHelper
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import config.AdConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import stubs.server.WallpaperApi

class MainActivityTest : AppTest() {

    @Before
    fun newRun() {
        // the rating dialog is offered once per run: a private static flag of MainActivity
        MainActivity::class.java.getDeclaredField("isRatingAsked").apply { isAccessible = true }.setBoolean(null, false)
        AdConfig.enabled = false
    }

    /**
     * getLatestDialog returns the last dialog created even after it is dismissed, so takeIf keeps
     * it only while it is still showing.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun backToExitSheet(main: MainActivity): Dialog {
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil(200)
        val sheet = shownDialog()
        assertTrue(sheet is BottomSheetDialog)
        assertNotNull(sheet!!.findViewById<View>(R.id.exit_button))
        return sheet
    }

    @Test
    fun tabsShowServerWallpapersAndFavorites() {
        // One favorite is stored before launch so the favorites tab has exactly one row when it
        // loads.
        DatabaseHelper(app).insert(WPImages(7, "${StubServer.baseUrl}/wp/images/7.png"), null)
        val main = launch(MainActivity::class.java)
        // For each fragment of the given type, the item count of its list adapter, or 0 while the
        // view, list or adapter is not there yet.
        fun items(type: Class<*>) = main.supportFragmentManager.fragments.filter { type.isInstance(it) }.map {
            (it.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? WPImagesAdapter)?.itemCount ?: 0
        }
        // Waits up to 10 seconds for both wallpaper tabs to hold items and the single favorites
        // tab to hold only the favorite stored above.
        assertTrue(idleUntil(10000) {
            items(TabWallpaperFragment::class.java).let { it.size == 2 && it.all { n -> n > 0 } } &&
                items(FavoritesFragment::class.java) == listOf(1)
        })
    }

    @Test
    fun buttonsOpenSearchSettingsAndChosenCategory() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.search_button).performClick()
        // Each click starts an activity, and the started intents are read in turn, so each check
        // sees only the activity its own click started.
        assertEquals(SearchActivity::class.java.name, nextStarted()?.component?.className)
        main.findViewById<View>(R.id.settings_button).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.categories_button).performClick()
        assertTrue(idleUntil(5000) { shownDialog() is AlertDialog })
        val dialog = shownDialog() as AlertDialog
        // The name at list position 1 is read before the click, so the intent can be matched to
        // the same category.
        val name = dialog.listView.adapter.getItem(1).toString()
        // performItemClick with position 1 and id 1 stands for tapping that row, after which the
        // dialog closes.
        dialog.listView.performItemClick(null, 1, 1)
        idleUntil(200)
        assertFalse(dialog.isShowing)

        val intent = nextStarted()!!
        assertEquals(WallpapersActivity::class.java.name, intent.component?.className)
        assertEquals(name, intent.getStringExtra("section_name"))
        // Reads the stub server's data from the classpath, or from the file path when it is not
        // found there.
        val data = javaClass.classLoader.getResource(WallpaperApi.RESOURCE)?.readText() ?: File(WallpaperApi.RESOURCE).readText()
        // Finds the category whose cat_name matches the tapped row; its cat_identifier must be the
        // id passed in the intent.
        val category = JsonParser.parseString(data).asJsonObject["categories"].asJsonArray
            .map { it.asJsonObject }.first { it["cat_name"].asString == name }
        assertEquals(category["cat_identifier"].asLong, intent.getLongExtra("extra_cat_id", -1))
        // A category opens sorted by latest, in descending order.
        assertEquals("latest", intent.getStringExtra("extra_sort"))
        assertEquals("desc", intent.getStringExtra("extra_order"))
    }

    @Test
    fun firstBackOffersRatingThenExitSheetCancelsOrExits() {
        val main = launch(MainActivity::class.java)
        // The first back press of a run shows the rating dialog rather than the exit sheet.
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil(200)
        val rating = shownDialog()!!
        rating.findViewById<View>(R.id.never_button).performClick()
        assertFalse(rating.isShowing)
        // Never is stored in preferences so later runs skip the rating dialog.
        assertTrue(AppPreferences.getInstance().isExitAppNeverAskAgain)

        val sheet = backToExitSheet(main)
        sheet.findViewById<View>(R.id.cancel_button).performClick()
        idleUntil(200)
        assertFalse(sheet.isShowing)
        // Cancel closes the sheet and leaves the activity running.
        assertFalse(main.isFinishing)

        backToExitSheet(main).findViewById<View>(R.id.exit_button).performClick()
        // Exit finishes the main activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun neverShowKeptFromAnEarlierRunGoesStraightToExitSheet() {
        // With the flag already true, the first back press skips rating and goes to the exit
        // sheet.
        AppPreferences.getInstance().isExitAppNeverAskAgain = true
        backToExitSheet(launch(MainActivity::class.java))
    }
}
