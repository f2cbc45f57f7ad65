/*
 * Tests the category wallpaper list and its error view. The first test opens a category from the
 * main screen's categories dialog and replays the started intent with a small page size. It checks
 * paging, that every shown wallpaper belongs to that category, that paging stops when the server
 * has no more, and that refresh shows the first page once. The second test switches connectivity
 * and server availability to check that the error view tells an offline device from a failed
 * fetch.
 */
package com.talmeno.backgrounds.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.MainActivity
import com.talmeno.backgrounds.ui.activities.WallpapersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

class WallpapersActivityTest : ListScreenTest() {

    @Test
    fun categoryFromMainShowsOnlyItsWallpapersPagedAndRefreshShowsFirstPageOnce() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.categories_button).performClick()
        var dialog: AlertDialog? = null
        // The dialog appears after a looper pass, so the latest dialog is polled until it is an
        // AlertDialog that is showing.
        assertTrue(idleUntil { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true })
        val list = dialog!!.listView
        // The Nature row is found by its label, so the test does not depend on the dialog's order.
        val nature = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "Nature" }
        list.performItemClick(null, nature, nature.toLong())
        val intent = nextStarted()!!
        assertEquals(WallpapersActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(WallpapersActivity::class.java, intent)
        // the stand-in's categories hold 7..9 wallpapers, less than the screen's page of 20
        setField(controller.get(), "mPerPage", 4)
        val screen = controller.setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val first = awaitShown(rv, 4)
        scrollToEnd(rv)
        val all = awaitShown(rv, 7)
        assertEquals(first, all.take(4))
        // Seven distinct ids show the second page did not repeat rows from the first.
        assertEquals(7, all.toSet().size)
        // has_more was false: a further scroll asks for nothing more
        scrollToEnd(rv)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loadingEndlessView).visibility)
        // Every shown id must belong to category 4, the one picked in the dialog.
        assertTrue(all.all { StubServer.api.wallpaper(it)!!.catId == 4L })

        pullToRefresh(screen.window.decorView)
        assertEquals(first, awaitShown(rv, 4))
    }

    @Test
    fun errorTellsOfflineFromFailedFetch() {
        // With the network off, the screen must show the no-network text. With the network back
        // but the server down, retry must show Data not found instead.
        setOnline(false)
        val screen = launch(WallpapersActivity::class.java, Intent(app, WallpapersActivity::class.java)
            .putExtra("section_name", "All").putExtra("extra_sort", "latest").putExtra("extra_order", "desc"))
        val errorView = screen.findViewById<View>(R.id.errorView)
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.no_network_found_txt), errorText(errorView))
        // the text takes the size of the dimension the screen gives
        assertEquals(app.resources.getDimensionPixelSize(R.dimen._14sdp).toFloat(),
            errorView.findViewById<TextView>(R.id.textview).textSize)

        setOnline(true)
        setServerUp(false)
        errorView.findViewById<View>(R.id.tryagain_container).performClick()
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        assertEquals("Data not found", errorText(errorView))
    }
}
