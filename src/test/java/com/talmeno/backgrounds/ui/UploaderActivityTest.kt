/*
 * Drives the uploader screen end to end. A details screen is opened on a wallpaper and its
 * uploader row is tapped. The started intent is then replayed into UploaderActivity with a smaller
 * page size, so the publisher's eleven wallpapers span two pages. The test checks the grid's
 * column count and header text, and that the second page appends without reshuffling the first. It
 * also checks that no further request follows and that pull-to-refresh resets to the first page
 * with the header still on top.
 */
package com.talmeno.backgrounds.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.UploaderActivity
import com.talmeno.backgrounds.ui.activities.WallpaperDetailsActivity
import com.talmeno.backgrounds.ui.adapters.popular.HeaderView
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.StubServer

class UploaderActivityTest : ListScreenTest() {

    @Test
    fun uploaderRowOpensHeaderOverAPagedThreeColumnGrid() {
        // a wallpaper of Salma Idris (11 wallpapers), as the list adapter hands it to the details screen
        val json = StubServer.api.wpJson(StubServer.api.wallpaper(4)!!, StubServer.baseUrl)
        val wp = Gson().fromJson(json, WPImages::class.java)
        val details = launch(WallpaperDetailsActivity::class.java, Intent(app, WallpaperDetailsActivity::class.java)
            .putExtras(bundleOf("image_position" to 0, "image_id" to wp.id, "wp_images_serialize" to wp, "section_name" to "Detail")))
        // The row is tapped only after the screen holds a positive uploader id, so the click
        // carries the uploader fetched for this wallpaper.
        assertTrue(idleUntil(8000) { field(details, "mUploaderId") as Long > 0 })
        details.findViewById<View>(R.id.uploader_container).performClick()
        val intent = nextStarted()!!
        assertEquals(UploaderActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(UploaderActivity::class.java, intent)
        // 9 a page so that two pages hold the publisher's 11 wallpapers
        setField(controller.get(), "mPerPage", 9)
        val screen = controller.setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val first = awaitShown(rv, 9)
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        val header = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textView)
        assertEquals("Uploaded By (Salma Idris)", header.text.toString())

        scrollToEnd(rv)
        val all = awaitShown(rv, 11)
        // Comparing the first nine with the earlier page shows that appending kept their order and
        // neither replaced nor duplicated them.
        assertEquals(first, all.take(9))
        assertTrue(shown(rv).all { it.publisherId == 3L })
        // has_more was false: a further scroll asks for nothing more
        scrollToEnd(rv)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loadingEndlessView).visibility)

        pullToRefresh(screen.window.decorView)
        assertEquals(first, awaitShown(rv, 9))
        // After a refresh, adapter position 0 must again be the header row rather than a
        // wallpaper.
        assertTrue(rows(rv).first() is HeaderView)
    }
}
