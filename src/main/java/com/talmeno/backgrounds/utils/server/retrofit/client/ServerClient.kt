/*
 * Sends the app's server requests. Each request method builds a new Retrofit client for
 * Constants.apiURL, whose calls come from an HttpClientFactory client carrying
 * Constants.accessToken, with Gson for JSON. It then fills a parameter map that starts with a
 * fixed app_id and platform "android", and enqueues the matching RetrofitClient call. Results
 * arrive asynchronously through a per-call callback class that forwards to the optional
 * ResponseResult, so nothing is returned and the object keeps no state between calls. Feedback and
 * reports share one private builder, while checkUrlRequest probes a URL synchronously.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import android.content.Context
import android.os.Build
import com.talmeno.backgrounds.ui.enums.WPStatsIncrementType
import com.talmeno.backgrounds.ui.enums.WPStatsItemType
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPCategories
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPDataCollection
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPublisher
import ads.mediation.Audiences as AudiencesConfig
import network.HttpClientFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID

@Suppress("LocalVariableName")
object ServerClient {

    // Report and feedback share one endpoint; extra fields are merged in last
    private fun sendWpReportOrFeedback(
        context: Context,
        subject: String,
        name: String,
        email: String,
        text: String,
        ticketId: String,
        eventData: Map<String, Any?>? = null,
        result: ResponseResult<WPEvent?, String?>? = null
    ) {
        // Country code of the current configuration locale, such as "US", sent as the localized
        // field.
        val country = context.resources.configuration.locale.country
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        // Client and token are resolved on every call, so a change to Constants.apiURL or
        // Constants.accessToken takes effect on the next request without any reset.
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val defaultData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            // Feedback from sendFeedback also goes out with item_type "report", because both paths
            // reach this map.
            put("item_type", "report")
            put("subject", subject)
            put("name", name)
            put("email", email)
            put("text", text)
            put("ticket_id", ticketId)
            // os_name carries the release string (for example "Android 13"), while os_version
            // carries the numeric SDK level (for example 33).
            put("os_name", "Android ${Build.VERSION.RELEASE}")
            put("os_version", Build.VERSION.SDK_INT)
            put("mobile_model", Build.MODEL)
            put("localized", country)
            // Merged last so caller extras win on a key clash; for example, an eventData entry for
            // "text" would replace the text argument put above.
            eventData?.let { putAll(it) }
        }
        // Returns at once; the callback runs later and tolerates a null result, in which case the
        // outcome is dropped.
        client.setWPEvent(defaultData).enqueue(ReportOrFeedbackCallback(result))
    }


    /**
     * Reports one stats increment for an image, with the item and increment kinds taken from the
     * enum constant names.
     */
    fun sendWpEvent(
        context: Context,
        itemType: WPStatsItemType,
        incrementType: WPStatsIncrementType,
        imageId: Long,
        result: ResponseResult<WPEvent?, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            // Locale.ENGLISH keeps lowercasing independent of the device locale, so names
            // containing "I" do not turn into dotless forms under a Turkish locale.
            put("item_type", itemType.name.lowercase(Locale.ENGLISH))
            put("item_id", imageId)
            put("increment", incrementType.name.lowercase(Locale.ENGLISH))
        }
        client.setWPEvent(eventData).enqueue(WallpaperEventCallback(result))
    }

    /**
     * Feedback needs no wallpaper fields, so no eventData is passed and result must be named to
     * skip that parameter.
     */
    fun sendFeedback(
        context: Context,
        subject: String,
        name: String,
        email: String,
        text: String,
        result: ResponseResult<WPEvent?, String?>? = null
    ) {
        // A fresh random UUID per call gives every feedback submission its own ticket_id.
        val ticketId = UUID.randomUUID().toString()
        sendWpReportOrFeedback(
            context,
            subject,
            name,
            email,
            text,
            ticketId,
            result = result
        )
    }

    /**
     * Unlike sendFeedback, the caller supplies the ticketId, and the wallpaper's identifier and
     * URL are added as extra fields.
     */
    fun sendReport(
        context: Context,
        wpIdentifier: Long,
        imageURL: String,
        subject: String,
        name: String,
        email: String,
        text: String,
        ticketId: String,
        result: ResponseResult<WPEvent?, String?>? = null
    ) {
        // These keys do not clash with the defaults, so the merge only adds them.
        val eventData = mutableMapOf<String, Any?>().apply {
            put("wp_identifier", wpIdentifier)
            put("wp_url", imageURL)
        }
        sendWpReportOrFeedback(
            context,
            subject,
            name,
            email,
            text,
            ticketId,
            eventData,
            result
        )
    }

    /**
     * Fetches a page of wallpapers described by queries, with optional search and category
     * filters.
     */
    fun getWallpapers(
        context: Context,
        queries: BaseQueries,
        result: ResponseResult<WPPopular, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "all")
            // Keyword and category are added only when non-null, so an unset filter is left out of
            // the request rather than sent as null.
            queries.keyword?.let { put("search", it) }
            queries.categoryId?.let { put("cat_id", it) }
            put("perpage", queries.perpage)
            put("page", queries.currentPage)
            put("sort", queries.sort)
            put("order", queries.order)
        }
        client.getWallpapers(eventData).enqueue(WallpapersCallback(result))
    }

    /**
     * Same request shape as getWallpapers minus search and category, but with the publisher id
     * under pub_id and a different RetrofitClient call.
     */
    fun getWpsByPublisher(
        context: Context,
        publisherId: Long,
        queries: BaseQueries = BaseQueries(12, 1, sort = "date", order = "asc"),
        result: ResponseResult<WPPopular, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "all")
            // Keyed pub_id here, whereas getPublisherInfo sends the same kind of id as
            // publisher_id.
            put("pub_id", publisherId)
            put("perpage", queries.perpage)
            put("page", queries.currentPage)
            put("sort", queries.sort)
            put("order", queries.order)
        }
        client.getWallpapersByPublisher(eventData).enqueue(PublisherWallpapersCallback(result))
    }

    /**
     * Requests one wallpaper by id with fetch "wp"; the reply is delivered as WPImages.
     */
    fun getWpById(
        context: Context,
        wpId: Long,
        result: ResponseResult<WPImages, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "wp")
            put("wp_id", wpId)
        }
        client.getWallpaper(eventData).enqueue(WallpaperByIdCallback(result))
    }

    /**
     * Packs three BaseQueries into one request and delivers a single WPDataCollection.
     */
    fun getCollection(
        context: Context,
        carousel: BaseQueries = BaseQueries(12, 1, sort = "date", order = "desc"),
        collection: BaseQueries = BaseQueries(100, 1, sort = "views", order = "desc"),
        popular: BaseQueries = BaseQueries(200, 1, sort = "date", order = "asc"),
        result: ResponseResult<WPDataCollection, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "collections")
            // carousel fills the slider_ keys and its currentPage is not sent.
            put("slider_perpage", carousel.perpage)
            put("slider_sort", carousel.sort)
            put("slider_order", carousel.order)
            // From collection, only perpage and order are read; its sort and currentPage are not
            // sent.
            put("coll_wp_perpage", collection.perpage)
            put("coll_order", collection.order)
            // popular fills the unprefixed paging keys, the same names the plain listing requests
            // use.
            put("perpage", popular.perpage)
            put("page", popular.currentPage)
            put("sort", popular.sort)
            put("order", popular.order)
        }
        client.getCollections(eventData).enqueue(CollectionCallback(result))
    }

    /**
     * Requests details for one publisher, delivered as WPPublisher.
     */
    fun getPublisherInfo(
        context: Context,
        publisherId: Long,
        result: ResponseResult<WPPublisher, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "publisher")
            put("publisher_id", publisherId)
        }
        client.getPublisher(eventData).enqueue(PublisherInfoCallback(result))
    }

    /**
     * Requests a page of categories; default sort is "latest", descending.
     */
    fun getCategories(
        context: Context,
        queries: BaseQueries = BaseQueries(20, 1, sort = "latest", order = "desc"),
        result: ResponseResult<WPCategories, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "category")
            put("perpage", queries.perpage)
            put("page", queries.currentPage)
            put("sort", queries.sort)
            put("order", queries.order)
        }
        client.getCategories(eventData).enqueue(CategoriesCallback(result))
    }

    /**
     * Requests the audience configuration with no parameters beyond app_id, platform and fetch.
     */
    fun getAudience(
        context: Context,
        result: ResponseResult<AudiencesConfig, String?>? = null
    ) {
        val clientProvider = HttpClientFactory.create(context)
        val apiURL = Constants.apiURL
        val accessToken = Constants.accessToken
        val client = Retrofit.Builder()
            .baseUrl(apiURL)
            .callFactory(clientProvider.createClient(accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitClient::class.java)
        val eventData = mutableMapOf<String, Any?>().apply {
            put("app_id", 107514136)
            put("platform", "android")
            put("fetch", "audience")
        }
        client.getAudience(eventData).enqueue(AudienceCallback(result))
    }

    /**
     * Blocks until the server answers, so it runs on the caller's thread rather than through
     * enqueue like the other methods.
     */
    @Throws(IOException::class)
    fun checkUrlRequest(path: String?): Boolean {
        // A null path becomes the text "null", which has no protocol, so URL throws
        // MalformedURLException, an IOException.
        with(URL(path.toString())) {
            val httpConnection = openConnection() as HttpURLConnection
            // With redirects off, a 3xx reply is returned as is; a 301 therefore yields false
            // instead of the redirect target's status.
            httpConnection.instanceFollowRedirects = false
            // Reading responseCode sends the request; the connection is closed after the
            // comparison and before the Boolean is returned.
            return (httpConnection.responseCode == 200).also { httpConnection.disconnect() }
        }
    }
}
