/*
 * Exercises search with the list helpers. The unfiltered list pages from 20 to 30 wallpapers and
 * then stops. A keyword shows only matching wallpapers. The error view tells apart a search with
 * no match, no network and an unreachable server. Each search is typed into the edit text and sent
 * by clicking the search container, and the expected counts come from the stub server's data.
 */
package com.talmeno.backgrounds.ui

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchActivityTest : ListScreenTest() {

    private fun search(screen: SearchActivity, keyword: String) {
        screen.findViewById<EditText>(R.id.searchEditText).setText(keyword)
        screen.findViewById<View>(R.id.gotoSearchContainer).performClick()
    }

    @Test
    fun keywordFindsOnlyMatchesAndANewSearchStartsAtPageOne() {
        val screen = launch(SearchActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // With an empty keyword the first page holds 20, and a scroll to the end brings the total
        // to 30.
        awaitShown(rv, 20)
        scrollToEnd(rv)
        awaitShown(rv, 30)
        // has_more was false: a further scroll asks for nothing more
        scrollToEnd(rv)
        // No further page was requested, so the paging spinner stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loadingEndlessView).visibility)

        search(screen, "mosque")
        awaitShown(rv, 8)
        // A match may come from the name or the tags, compared in lower case.
        assertTrue(shown(rv).all { "mosque" in "${it.name} ${it.tags}".lowercase() })

        search(screen, "Calligraphy")
        val found = awaitShown(rv, 7)
        assertTrue(shown(rv).all { "calligraphy" in "${it.name} ${it.tags}".lowercase() })

        // A refresh reruns the current keyword and shows the same 7 wallpapers in the same order.
        pullToRefresh(screen.window.decorView)
        assertEquals(found, awaitShown(rv, 7))
    }

    @Test
    fun errorsShowNoMatchOfflineAndFailedFetchApart() {
        val screen = launch(SearchActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val errorView = screen.findViewById<View>(R.id.errorView)
        awaitShown(rv, 20)

        search(screen, "zebra")
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        // The no-match message quotes the keyword.
        assertEquals("No wallpapers match \"zebra\"", errorText(errorView))
        assertEquals(0, shown(rv).size)

        setOnline(false)
        search(screen, "mosque")
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        assertEquals(screen.getString(R.string.no_network_found_txt), errorText(errorView))

        setOnline(true)
        setServerUp(false)
        search(screen, "mosque")
        assertTrue(idleUntil { errorView.visibility == View.VISIBLE })
        // With the network on but no server answering, the error reads "Data not found" instead of
        // the offline message.
        assertEquals("Data not found", errorText(errorView))

        // with no Try again here, a new search goes on after a failed next page
        setServerUp(true)
        // An empty keyword brings back the full first page.
        search(screen, "")
        awaitShown(rv, 20)
        nextPageFailsThenTryAgain(screen.window.decorView, rv)
        // After the failed next page and Try again, a new search still loads a first page of 20.
        search(screen, "")
        awaitShown(rv, 20)
    }
}
