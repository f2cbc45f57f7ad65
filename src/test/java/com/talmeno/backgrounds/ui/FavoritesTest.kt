/*
 * Checks that the favorite button on the details screen and the favorites list stay in step
 * through the database. It also checks that inserting the same wallpaper twice is refused the
 * second time. The first test hosts a FavoritesFragment in a bare AppCompatActivity before any
 * favorite exists, so its empty view must show. It then adds the wallpaper from the details
 * screen, waits for the list to fill, opens the row and removes the favorite again. The fragment
 * is attached first, so the same view objects are checked before and after each click.
 */
package com.talmeno.backgrounds.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.fragments.FavoritesFragment
import com.talmeno.backgrounds.utils.database.DatabaseHelper
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FavoritesTest : DetailsScreen() {

    @Test
    fun fabFavoritesAndTheFavoritesTabFollows() {
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when findViewById runs
        // below.
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, FavoritesFragment()).commitNow()
        idleUntil(300)
        val empty = tab.findViewById<View>(R.id.errorView)
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        // No favorite has been added yet, so the fragment shows its empty view.
        assertEquals(View.VISIBLE, empty.visibility)

        val wp = fetchWp(6)
        val a = openDetails(wp)
        val fab = a.findViewById<FloatingActionButton>(R.id.favorite_fab)
        // createdFromResId tells which drawable resource the button's icon was built from, so the
        // icon swap can be checked without comparing bitmaps.
        assertEquals(R.drawable.ic_fav, shadowOf(fab.drawable).createdFromResId)
        fab.performClick()
        assertTrue(DatabaseHelper.getInstance(app).exists(wp.id))
        assertEquals(R.drawable.ic_fav_done, shadowOf(fab.drawable).createdFromResId)
        // The list updates asynchronously, so the looper is idled until the empty view goes away
        // rather than asserted at once.
        assertTrue(idleUntil { empty.visibility == View.GONE })
        assertEquals(View.VISIBLE, list.visibility)
        assertTrue(list.adapter is WPImagesAdapter)
        assertEquals(1, list.adapter!!.itemCount)
        // childCount counts laid-out rows only, which can lag the adapter's count until layout
        // runs.
        assertTrue(idleUntil { list.childCount == 1 })
        list.getChildAt(0).performClick()
        // Opening the row starts an activity carrying the wallpaper's id under "image_id"; the
        // default of -1 makes a missing extra fail the comparison.
        assertEquals(wp.id, nextStarted()!!.getLongExtra("image_id", -1))

        // A second click on the same button removes the favorite, so the icon, empty view and list
        // all go back.
        fab.performClick()
        assertFalse(DatabaseHelper.getInstance(app).exists(wp.id))
        assertEquals(R.drawable.ic_fav, shadowOf(fab.drawable).createdFromResId)
        assertTrue(idleUntil { empty.visibility == View.VISIBLE })
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun insertAddsOnceThenReportsExists() {
        val db = DatabaseHelper.getInstance(app)
        val calls = mutableListOf<String>()
        val listener = object : DatabaseHelper.DatabaseHelperListener {
            override fun onInsertDataSuccess() { calls += "added" }
            override fun onInsertDataExists() { calls += "exists" }
        }
        // The first insert of id 7 reports success; the second, with the same id, reports that it
        // exists, and the table keeps a single row with id 7.
        db.insert(WPImages(7, "http://x/7.png"), listener)
        db.insert(WPImages(7, "http://x/7.png"), listener)
        assertEquals(listOf("added", "exists"), calls)
        assertEquals(listOf(7L), db.all.map { it.id })
    }
}
