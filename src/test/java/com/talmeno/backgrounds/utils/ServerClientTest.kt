/*
 * Tests ServerClient's callback API against StubServer, a local HttpServer serving chosen bodies,
 * and a Retrofit client assembled as the ads library's. ServerClient calls go through answer,
 * which waits for the callback and then checks it fired exactly once. The cases cover the
 * single-wallpaper fetch and its error text, stat events and refusals, the collection feed,
 * rejection of incomplete audience answers, the URL probe, and the ads library's contents call.
 */
package com.talmeno.backgrounds.utils

import ads.mediation.Audiences
import com.garlevan.adsmanager.server.client.RetrofitClient
import com.sun.net.httpserver.HttpServer
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.ui.enums.WPStatsIncrementType
import com.talmeno.backgrounds.ui.enums.WPStatsItemType
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPDataCollection
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import java.net.InetSocketAddress
import network.HttpClientFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

class ServerClientTest : AppTest() {

    /** Records the one answer of a call. */
    private class Got<T> : ResponseResult<T, String?> {
        /**
         * Volatile because the callbacks may run on a thread other than the test that polls these
         * fields.
         */
        @Volatile var data: T? = null
        @Volatile var error: String? = null
        @Volatile var calls = 0
        override fun success(data: T?) { this.data = data; calls++ }
        override fun failure(error: String?) { this.error = error; calls++ }
    }

    /**
     * Starts the call, waits for any answer, then idles a little longer so a late second callback
     * would be counted. Exactly one of success or failure must fire.
     */
    private fun <T> answer(call: (Got<T>) -> Unit): Got<T> = Got<T>().also { g ->
        call(g)
        assertTrue(idleUntil(10000) { g.calls > 0 })
        idleUntil(100)
        assertEquals(1, g.calls)
    }

    @Test
    fun getWpByIdGivesTheWallpaperOrTheServersError() {
        val wp = answer<WPImages> { ServerClient.getWpById(app, 4, it) }
        assertNull(wp.error)
        assertEquals(4L, wp.data!!.id)
        assertEquals("Bismillah Gold", wp.data!!.name)
        assertEquals("${StubServer.baseUrl}/wp/images/4.png", wp.data!!.url)

        val unknown = answer<WPImages> { ServerClient.getWpById(app, 999, it) }
        assertNull(unknown.data)
        // An unknown id arrives as failure, with text that wraps the HTTP reason phrase.
        assertEquals("an error occurred in Not Found", unknown.error)
    }

    @Test
    fun sendWpEventCountsOnTheServerAndPassesItsRefusalOn() {
        val views = StubServer.api.wallpaper(2)!!.views
        val sent = answer<WPEvent?> {
            ServerClient.sendWpEvent(app, WPStatsItemType.WALLPAPER, WPStatsIncrementType.VIEWS, 2, it)
        }
        assertEquals(views + 1, StubServer.api.wallpaper(2)!!.views)
        assertEquals(true, sent.data!!.success)
        assertNull(sent.data!!.error)

        val downloads = StubServer.api.wallpaper(2)!!.downloads
        answer<WPEvent?> { ServerClient.sendWpEvent(app, WPStatsItemType.WALLPAPER, WPStatsIncrementType.DOWNLOADS, 2, it) }
        assertEquals(downloads + 1, StubServer.api.wallpaper(2)!!.downloads)

        val unknown = answer<WPEvent?> {
            ServerClient.sendWpEvent(app, WPStatsItemType.WALLPAPER, WPStatsIncrementType.VIEWS, 999, it)
        }
        // A refused event still comes through success, with success false and the server's message
        // in error, not through failure.
        assertEquals(false, unknown.data!!.success)
        assertEquals("wallpaper 999 not found", unknown.data!!.error)
    }

    @Test
    fun getCollectionGivesCarouselCollectionsAndWallpapersOrTheFailure() {
        val got = answer<WPDataCollection> { ServerClient.getCollection(app, result = it) }
        val c = got.data!!
        assertEquals("Featured", c.carousel!!.title)
        assertEquals(12, c.carousel!!.images!!.size)
        assertTrue(c.collection!!.collections.isNotEmpty())
        // The declared collection count must agree with the list actually sent, and no collection
        // may be empty.
        assertEquals(c.collection!!.numOfColl, c.collection!!.collections.size)
        assertTrue(c.collection!!.collections.all { !it.images.isNullOrEmpty() })
        assertEquals(30, c.wallpapers!!.numOfImages)
        assertEquals(30, c.wallpapers!!.images!!.size)

        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // request fails to connect and the error starts with failure.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        Constants.apiURL = "http://127.0.0.1:$closed/wp/api/v3/"
        val down = answer<WPDataCollection> { ServerClient.getCollection(app, result = it) }
        assertNull(down.data)
        assertTrue(down.error, down.error!!.startsWith("failure "))
    }

    @Test
    fun getAudienceFailsOnAnAnswerThatLacksItsFields() {
        var body = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The handler sends whatever body holds, with status 200, so each loop pass changes
            // the answer without restarting the server.
            createContext("/") { ex -> body.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
            start()
        }
        Constants.apiURL = "http://127.0.0.1:${server.address.port}/"
        val intervals = "\"ad_interstitial_interval\":3,\"ad_backbutton_interval\":1,\"ad_scrolling_interval\":1"
        // no ad network, no placements, no intervals
        for (json in listOf("{}", "{\"ad_network\":\"admob\",\"ad_availability\":true,$intervals}",
                "{\"ad_network\":\"admob\",\"ad_availability\":true,\"placements\":{}}")) {
            body = json
            val got = answer<Audiences> { ServerClient.getAudience(app, it) }
            assertNull(json, got.data)
            assertTrue(json, got.error!!.startsWith("failure "))
        }
        server.stop(0)
    }

    @Test
    fun checkUrlRequestTellsWhetherTheAddressAnswers() {
        // Called directly, with no callback. An existing image must count as answering and a
        // missing id as not.
        assertTrue(ServerClient.checkUrlRequest("${StubServer.baseUrl}/wp/images/1.png"))
        assertFalse(ServerClient.checkUrlRequest("${StubServer.baseUrl}/wp/images/999.png"))
    }

    @Test
    fun adsLibraryGetsAudiencesFromTheContentsCall() {
        // StubServer.audience picks the network the contents endpoint reports, read back below as
        // the audience field.
        StubServer.audience = "admob"
        // The client uses the token-carrying HTTP client from HttpClientFactory, so the request
        // takes the same path to StubServer as the ads library's.
        val client = Retrofit.Builder()
            .baseUrl(Constants.GITHUB_OUR_API_URL)
            .callFactory(HttpClientFactory.create(app).createClient(Constants.GITHUB_ACCESS_TOKEN))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val response = client.getAudiences(Constants.GITHUB_OUR_OWNER, Constants.GITHUB_OUR_REPO, "ads").execute()
        assertTrue(response.isSuccessful)
        // The contents call returns a list, and the ads entry must be its only element.
        val audiences: Audiences = response.body()!!.single()
        assertEquals("admob", audiences.audience)
        assertTrue(audiences.enabled)
        assertEquals(3, audiences.interval)
        assertEquals("stub-admob-banner", audiences.networks!!.admob!!.banner!!.unitId)
        assertTrue(audiences.networks!!.admob!!.banner!!.enabled)
    }
}
