/*
 * Holds ListScreenTest, the helpers shared by the list screens' tests, and
 * TabWallpaperFragmentTest, which checks the latest-sorted tab of the main screen. The helpers
 * read the adapter's private items by reflection and drive scrolling and pull to refresh by hand.
 * They switch the network off through the connectivity shadow, or the server off by pointing the
 * API at a closed port. The tab tests cover paging until the server reports no more, telling
 * offline from a failed fetch, and Try again on both the first and a later page. They also cover a
 * refresh whose answer arrives after the activity is destroyed.
 */
package com.talmeno.backgrounds.ui

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.MainActivity
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.fragments.TabWallpaperFragment
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import config.AdConfig
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Helpers of the list screens' tests (Browse, Category, Search, Uploader). */
abstract class ListScreenTest : AppTest() {

    @Before
    fun adsOff() {
        AdConfig.enabled = false
    }

    /** The rows the list shows: none while the skeleton placeholder stands in for the adapter. */
    @Suppress("UNCHECKED_CAST")
    fun rows(rv: RecyclerView): List<RecyclerViewItem> {
        // While the adapter is not yet a WPImagesAdapter, the list counts as empty.
        val adapter = rv.adapter as? WPImagesAdapter ?: return emptyList()
        // Reads the adapter's private "items" field by reflection; it may hold row kinds other
        // than wallpapers, which shown filters out.
        return field(adapter, "items") as List<RecyclerViewItem>
    }

    /**
     * Only the WPImages rows, in list order; other row kinds are skipped.
     */
    fun shown(rv: RecyclerView) = rows(rv).filterIsInstance<WPImages>()

    /** Waits for [n] wallpapers on show, lets the screen settle and checks nothing more arrived. */
    fun awaitShown(rv: RecyclerView, n: Int): List<Long> {
        // Waits up to 8 seconds for at least n wallpapers.
        idleUntil(8000) { shown(rv).size >= n }
        // The extra idle gives any surplus page time to arrive, so the exact count below can catch
        // it.
        idleUntil(400)
        val ids = shown(rv).map { it.id }
        // When the count differs, the message lists the ids actually shown.
        assertEquals("shown: $ids", n, ids.size)
        return ids
    }

    /** A fling to the bottom: the screens ask for the next page from onScrolled. */
    fun scrollToEnd(rv: RecyclerView) = rv.scrollBy(0, 100_000)

    /** A pull to refresh: the spinner shows and the screen's listener runs, as SwipeRefreshLayout does. */
    fun pullToRefresh(root: View) {
        val layout = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Setting isRefreshing only shows the spinner and does not call the listener, so the
        // private mListener is fetched and called directly.
        layout.isRefreshing = true
        (field(layout, "mListener") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The network info saved when going offline and put back when coming online; it stays null
     * until setOnline(false) has run, so setOnline(true) must follow it.
     */
    private var network: NetworkInfo? = null

    fun setOnline(online: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Only going offline saves the current info; going online puts the saved one back.
        if (!online) network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(if (online) network else null)
    }

    /** Connected, but the server does not answer (a closed port). */
    fun setServerUp(up: Boolean) {
        // ServerSocket(0) binds a free port and use closes it at once, so the URL points at a port
        // no one listens on and connections are refused.
        Constants.apiURL = if (up) StubServer.apiUrl else "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/wp/api/v3/"
    }

    fun errorText(errorView: View) = errorView.findViewById<TextView>(R.id.textview).text.toString()

    /** The next page fails: its spinner goes and the error shows; with the server back, Try again asks again. */
    fun nextPageFailsThenTryAgain(root: View, rv: RecyclerView) {
        // The server is down before the scroll, so the next-page request fails.
        setServerUp(false)
        scrollToEnd(rv)
        val errorView = root.findViewById<View>(R.id.errorView)
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        // Once the page fails, the paging spinner is hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.loadingEndlessView).visibility)
        setServerUp(true)
        // Try again is clicked with the server back; the caller checks the page that arrives.
        errorView.findViewById<View>(R.id.tryagain_container).performClick()
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field with that name, made accessible; it fails with error when no class has it.
     */
    fun field(obj: Any, name: String): Any? {
        var type: Class<*>? = obj.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(obj) }
            type = type.superclass
        }
        error("no field $name")
    }

    /**
     * Unlike field, only the object's own class is searched, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    fun setField(obj: Any, name: String, value: Any) =
        obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(obj, value)
}

class TabWallpaperFragmentTest : ListScreenTest() {

    /**
     * Launches MainActivity unless one is passed, then waits for the TabWallpaperFragment whose
     * "sorting_extra" argument is "latest" and whose view exists.
     */
    private fun latestTab(main: MainActivity = launch(MainActivity::class.java)): View {
        var tab: TabWallpaperFragment? = null
        assertTrue(idleUntil {
            tab = main.supportFragmentManager.fragments.filterIsInstance<TabWallpaperFragment>()
                .firstOrNull { it.arguments?.getString("sorting_extra") == "latest" }
            tab?.view != null
        })
        return tab!!.requireView()
    }

    @Test
    fun browsePagesOnScrollUntilNoMoreAndRefreshShowsFirstPageOnce() {
        val root = latestTab()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        val spinner = root.findViewById<View>(R.id.loadingEndlessView)
        val first = awaitShown(rv, 20)
        val dates = shown(rv).map { it.createdAt!! }
        // The first page is ordered newest first by createdAt.
        assertEquals(dates.sortedDescending(), dates)

        scrollToEnd(rv)
        // The spinner shows as soon as the scroll asks for the next page.
        assertEquals(View.VISIBLE, spinner.visibility)
        val both = awaitShown(rv, 30)
        // Page 2 is appended after an unchanged page 1, and all 30 ids are distinct.
        assertEquals(first, both.take(20))
        assertEquals(30, both.toSet().size)
        assertEquals(View.GONE, spinner.visibility)

        // has_more was false: scrolling through page 2 asks for nothing more
        scrollToEnd(rv)
        assertEquals(View.GONE, spinner.visibility)

        pullToRefresh(root)
        // A refresh replaces the list instead of appending: the same 20 ids, once each.
        assertEquals(first, awaitShown(rv, 20))
    }

    @Test
    fun errorTellsOfflineFromFailedFetchAndTryAgainLoads() {
        // Offline before launch, so the first fetch meets no network.
        setOnline(false)
        val root = latestTab()
        val errorView = root.findViewById<View>(R.id.errorView)
        val tryAgain = errorView.findViewById<View>(R.id.tryagain_container)
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.no_network_found_txt), errorText(errorView))

        setOnline(true)
        setServerUp(false)
        tryAgain.performClick()
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        // With the network on and no server answering, the error text differs from the offline
        // message.
        assertEquals("Data not found", errorText(errorView))

        setServerUp(true)
        tryAgain.performClick()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        awaitShown(rv, 20)
        // Loaded data hides the error view.
        assertEquals(View.GONE, errorView.visibility)

        nextPageFailsThenTryAgain(root, rv)
        // Try again after the failed second page brings the total to 30.
        awaitShown(rv, 30)
    }

    @Test
    fun leavingBeforeAFailedFetchReturnsIsNoCrash() {
        // The controller is kept so the activity can be paused, stopped and destroyed by hand
        // below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = latestTab(main.get())
        awaitShown(root.findViewById(R.id.recyclerView), 20)
        // a server that holds the refresh's request until the screen is gone, then drops it
        val held = ServerSocket(0)
        // Accepted connections are queued here, which shows when the refresh's request has reached
        // the socket.
        val taken = LinkedBlockingQueue<Socket>()
        // accept loops until close makes it throw, which runCatching swallows, ending the thread.
        thread { runCatching { while (true) taken.put(held.accept()) } }
        Constants.apiURL = "http://127.0.0.1:${held.localPort}/wp/api/v3/"
        pullToRefresh(root)
        // Waits up to 10 seconds for the refresh's connection; a null result fails on the !!.
        val request = taken.poll(10, TimeUnit.SECONDS)!!
        // The activity is destroyed while its request is still open.
        main.pause().stop().destroy()
        // Closing the listener and the accepted socket makes the pending request fail after the
        // screen is gone.
        held.close()
        request.close()
        // Idling lets the failure reach its callbacks; the test passes as long as nothing throws.
        idleUntil(1000)
    }
}
