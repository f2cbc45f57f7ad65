// Stand-in for the wallpaper server (not the real server): the API behind the app's ServerClient
// (GET fetch=all|wp|collections|publisher|category|audience; POSTed views/downloads events, reports, feedback),
// answered from data.json with real paging, sorting, search, category/publisher filters and counters.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.InputStreamReader

class Wallpaper(
    @SerializedName("wp_identifier") val id: Long,
    @SerializedName("wp_name") val name: String,
    @SerializedName("wp_tags") val tags: String,
    @SerializedName("wp_views") var views: Long,
    @SerializedName("wp_downloads") var downloads: Long,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("cat_id") val catId: Long,
    @SerializedName("publisher_id") val publisherId: Long,
    @SerializedName("wp_resolution") val resolution: String,
    @SerializedName("color") val color: String,
)

class Category(
    @SerializedName("cat_identifier") val id: Long,
    @SerializedName("cat_name") val name: String,
    @SerializedName("cat_pricing") val pricing: String,
    @SerializedName("cat_views") var views: Long,
    @SerializedName("cat_availability") val availability: Boolean,
    @SerializedName("created_at") val createdAt: String,
)

class Publisher(
    val id: Long, val name: String, val email: String, val gender: String, val role: String, val country: String,
)

class Ads(
    @SerializedName("interstitial_interval") val interval: Int,
    @SerializedName("backbutton_interval") val backButtonInterval: Int,
    @SerializedName("scrolling_interval") val scrollInterval: Int,
    val networks: Map<String, Map<String, String>>,
)

class StubData(
    @SerializedName("app_id") val appId: Long,
    val carousel: JsonObject,
    val categories: List<Category>,
    val publishers: List<Publisher>,
    val wallpapers: List<Wallpaper>,
    val ads: Ads,
)

/** One ticket (report or feedback) as POSTed. */
class Ticket(val kind: String, val ticketId: String, val fields: Map<String, String>)

class WallpaperApi(private val data: StubData) {

    private val gson = Gson()
    val tickets = mutableListOf<Ticket>()

    companion object {
        const val RESOURCE = "stubs/server/data.json"

        /** Reads data.json from the classpath, else from stubs/server/data.json under the working directory. */
        fun load(): WallpaperApi {
            val stream = WallpaperApi::class.java.classLoader.getResourceAsStream(RESOURCE)
                ?: File(RESOURCE).takeIf { it.isFile }?.inputStream()
                ?: error("$RESOURCE not found on the classpath nor in the working directory")
            return WallpaperApi(InputStreamReader(stream, Charsets.UTF_8).use { Gson().fromJson(it, StubData::class.java) })
        }
    }

    fun wallpaper(id: Long) = data.wallpapers.firstOrNull { it.id == id }

    fun publisher(id: Long) = data.publishers.firstOrNull { it.id == id }

    private fun fail(code: String, error: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("error", error)
    }

    /** Answers one API request: [p] = query or form fields. Returns HTTP status and JSON body. */
    @Synchronized
    fun answer(p: Map<String, String>, post: Boolean, base: String, audience: String): Pair<Int, JsonElement> {
        val appId = p["app_id"] ?: return 200 to fail("ParamRequiredError", "app_id is required")
        if (appId != data.appId.toString()) return 200 to fail("ErrorAppExists", "unknown app_id $appId")
        if (post) return 200 to event(p).apply { if (!has("success")) addProperty("success", false) }
        return when (val fetch = p["fetch"]) {
            "all" -> 200 to wallpapers(p, base)
            "wp" -> wallpaper(p["wp_id"]?.toLongOrNull() ?: -1)?.let { 200 to wpJson(it, base) }
                ?: (404 to fail("FetchImagesError", "wallpaper ${p["wp_id"]} not found"))
            "collections" -> 200 to collections(p, base)
            "category" -> 200 to categories(p, base)
            "publisher" -> publisher(p["publisher_id"]?.toLongOrNull() ?: -1)?.let { 200 to publisherJson(it, base) }
                ?: (404 to fail("ParamRequiredError", "publisher ${p["publisher_id"]} not found"))
            "audience" -> 200 to audienceJson(audience)
            null -> 200 to fail("ParamRequiredError", "fetch is required")
            else -> 200 to fail("ParamRequiredError", "unknown fetch '$fetch'")
        }
    }

    fun wpJson(w: Wallpaper, base: String) = (gson.toJsonTree(w) as JsonObject).apply {
        addProperty("wp_url", "$base/wp/images/${w.id}.png")
        addProperty("wp_type", "image/png")
        addProperty("wp_pricing", "free")
        addProperty("wp_availability", true)
        addProperty("publisher_name", publisher(w.publisherId)?.name)
        addProperty("cat_name", data.categories.firstOrNull { it.id == w.catId }?.name)
    }

    private fun publisherJson(pub: Publisher, base: String) = (gson.toJsonTree(pub) as JsonObject).apply {
        addProperty("picture", "$base/wp/images/publisher-${pub.id}.png")
        addProperty("num_of_images", data.wallpapers.count { it.publisherId == pub.id })
    }

    private fun wpOrder(sort: String?): Comparator<Wallpaper> = when (sort) {
        "views", "popular" -> compareBy<Wallpaper> { it.views }
        "downloads" -> compareBy { it.downloads }
        "name" -> compareBy { it.name.lowercase() }
        "id" -> compareBy { it.id }
        else -> compareBy { it.createdAt } // "latest", "date"
    }.thenBy { it.id }

    private fun <T> List<T>.sorted(c: Comparator<T>, order: String?) =
        sortedWith(if (order.equals("asc", true)) c else c.reversed())

    /** Fills the paging fields (WPPopular / WPCategories) and returns the page's slice. */
    private fun <T> paged(out: JsonObject, all: List<T>, p: Map<String, String>, countKey: String): List<T> {
        val perPage = (p["perpage"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pages = (all.size + perPage - 1) / perPage
        out.addProperty("result_page", "$page/$pages")
        out.addProperty(countKey, all.size)
        out.addProperty("total_pages", pages)
        out.addProperty("has_more", page < pages)
        out.addProperty("per_page", perPage)
        out.addProperty("current_page", page)
        return all.drop((page - 1) * perPage).take(perPage)
    }

    private fun wallpapers(p: Map<String, String>, base: String): JsonObject {
        val words = p["search"]?.lowercase()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        val catId = p["cat_id"]?.toLongOrNull()
        val pubId = p["pub_id"]?.toLongOrNull()
        val found = data.wallpapers.filter { w ->
            (catId == null || w.catId == catId) && (pubId == null || w.publisherId == pubId) &&
                words.all { w.name.lowercase().contains(it) || w.tags.lowercase().contains(it) }
        }
        if (found.isEmpty()) {
            return if (words.isNotEmpty()) fail("SearchEmpty", "No wallpapers match \"${p["search"]}\"")
            else fail("FetchImagesError", "No wallpapers found")
        }
        val out = JsonObject()
        val page = paged(out, found.sorted(wpOrder(p["sort"]), p["order"]), p, "num_of_images")
        out.add("images", JsonArray().apply { page.forEach { add(wpJson(it, base)) } })
        return out
    }

    private fun categories(p: Map<String, String>, base: String): JsonObject {
        if (data.categories.isEmpty()) return fail("FetchCategoriesError", "No categories found")
        val c: Comparator<Category> = when (p["sort"]) {
            "views", "popular" -> compareBy { it.views }
            "name" -> compareBy { it.name.lowercase() }
            else -> compareBy { it.createdAt }
        }
        val out = JsonObject()
        val page = paged(out, data.categories.sorted(c.thenBy { it.id }, p["order"]), p, "num_of_categories")
        out.add("categories", JsonArray().apply {
            page.forEach { cat ->
                add((gson.toJsonTree(cat) as JsonObject).apply {
                    // thumbnail: the category's most viewed wallpaper
                    data.wallpapers.filter { it.catId == cat.id }.maxByOrNull { it.views }
                        ?.let { addProperty("cat_thumb_url", "$base/wp/images/${it.id}.png") }
                })
            }
        })
        return out
    }

    private fun images(list: List<Wallpaper>, base: String) = JsonArray().apply { list.forEach { add(wpJson(it, base)) } }

    private fun collections(p: Map<String, String>, base: String): JsonObject {
        val slider = data.wallpapers.sorted(wpOrder(p["slider_sort"]), p["slider_order"])
            .take(p["slider_perpage"]?.toIntOrNull() ?: 12)
        val carousel = data.carousel.deepCopy().apply {
            addProperty("num_of_images", slider.size)
            add("images", images(slider, base))
        }
        val perColl = p["coll_wp_perpage"]?.toIntOrNull() ?: 100
        val colls = JsonArray()
        data.categories.forEach { cat ->
            val list = data.wallpapers.filter { it.catId == cat.id }.sorted(wpOrder("views"), p["coll_order"]).take(perColl)
            colls.add(JsonObject().apply {
                addProperty("coll_id", cat.id)
                addProperty("coll_name", cat.name)
                addProperty("num_of_images", list.size)
                add("images", images(list, base))
            })
        }
        return JsonObject().apply {
            add("carousel", carousel)
            add("collection", JsonObject().apply {
                addProperty("num_of_collections", colls.size())
                add("collections", colls)
            })
            add("wallpapers", wallpapers(p - "search" - "cat_id" - "pub_id", base))
        }
    }

    /** The fetch=audience answer as ServerClient.getAudience reads it; a setting that names no network turns ads off. */
    fun audienceJson(audience: String) = JsonObject().apply {
        val placements = data.ads.networks[audience]
        addProperty("app_id", data.appId)
        addProperty("ad_network", audience)
        addProperty("ad_availability", placements != null)
        addProperty("ad_interstitial_interval", data.ads.interval)
        addProperty("ad_backbutton_interval", data.ads.backButtonInterval)
        addProperty("ad_scrolling_interval", data.ads.scrollInterval)
        add("placements", gson.toJsonTree(placements.orEmpty()))
    }

    /** The audiences.json file of the GitHub-style repo: a list of ads.mediation.Audiences for this app. */
    fun audiencesFile(audience: String): JsonArray {
        val network = JsonObject()
        data.ads.networks[audience]?.forEach { (key, value) ->
            val format = key.substringBeforeLast(if (key.endsWith("_unit_id")) "_unit_id" else "_placement")
            val name = if (audience == "ironsource" && format == "rewarded") "rewarded_video" else format
            when {
                key.endsWith("_unit_id") -> network.add(name, JsonObject().apply { addProperty("unit_id", value); addProperty("enabled", true) })
                key.endsWith("_placement") -> network.add(name, JsonObject().apply { addProperty("placement_name", value); addProperty("enabled", true) })
                else -> network.addProperty(key, value)
            }
        }
        return JsonArray().apply {
            add(JsonObject().apply {
                addProperty("app_id", data.appId.toString())
                addProperty("audience", audience)
                addProperty("interval", data.ads.interval)
                addProperty("backbutton_interval", data.ads.backButtonInterval)
                addProperty("scroll_interval", data.ads.scrollInterval)
                addProperty("enabled", data.ads.networks.containsKey(audience))
                add("networks", JsonObject().apply { if (network.size() > 0) add(if (audience == "apploving_max") "max" else audience, network) })
            })
        }
    }

    /** POSTed item_type wallpaper|category (views/downloads counters) or report (a report when wp_identifier is sent, else feedback). */
    private fun event(p: Map<String, String>): JsonObject {
        val out = JsonObject()
        when (val type = p["item_type"]) {
            "wallpaper", "category" -> {
                val id = p["item_id"]?.toLongOrNull()
                val increment = p["increment"]
                if (increment != "views" && increment != "downloads") return fail("ParamRequiredError", "increment must be views or downloads")
                if (type == "wallpaper") {
                    val w = data.wallpapers.firstOrNull { it.id == id } ?: return fail("FetchImagesError", "wallpaper $id not found")
                    if (increment == "views") w.views++ else w.downloads++
                    out.addProperty("wp_views", w.views)
                    out.addProperty("wp_downloads", w.downloads)
                    out.addProperty("msg", "wallpaper $id $increment: ${if (increment == "views") w.views else w.downloads}")
                } else {
                    val c = data.categories.firstOrNull { it.id == id } ?: return fail("FetchCategoriesError", "category $id not found")
                    c.views++ // categories count views only
                    out.addProperty("cat_views", c.views)
                    out.addProperty("msg", "category $id views: ${c.views}")
                }
            }
            "report" -> {
                val kind = if (p.containsKey("wp_identifier")) "report" else "feedback"
                listOf("subject", "name", "email", "text", "ticket_id").firstOrNull { p[it].isNullOrBlank() }
                    ?.let { return fail("ParamRequiredError", "$it is required") }
                val ticket = Ticket(kind, p.getValue("ticket_id"), p)
                tickets += ticket
                out.addProperty("ticket_id", ticket.ticketId)
                out.addProperty("msg", "Thank you, your $kind was received. Ticket: ${ticket.ticketId}")
            }
            else -> return fail("ParamRequiredError", if (type == null) "item_type is required" else "unknown item_type '$type'")
        }
        out.addProperty("success", true)
        return out
    }
}
