// Stand-in for the wallpaper server (not the real server): an HTTP server on 127.0.0.1 that answers
// the app's API at /wp/api/v3/ (see WallpaperApi), serves each wallpaper's picture (a generated PNG) at
// /wp/images/{id}.png, and answers GitHub-style /repos/{owner}/{repo}/contents/{path}/audiences.json
// for the ads library's RetrofitClient.getAudiences.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.BasicStroke
import java.awt.Color
import java.awt.GradientPaint
import java.awt.Polygon
import java.awt.RenderingHints
import java.awt.geom.Area
import java.awt.geom.Ellipse2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.sin

object StubServer {

    /** Ads network served by fetch=audience and audiences.json: admob, fan, apploving_max, unity, ironsource; any other value (e.g. "off") = ads off. */
    @JvmStatic
    var audience: String = System.getProperty("wallpapers.audience") ?: System.getenv("WALLPAPERS_AUDIENCE") ?: "admob"

    /** The data and counters of the running server (reloaded from data.json by each start). */
    lateinit var api: WallpaperApi
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val pngs = ConcurrentHashMap<String, ByteArray>()

    val port: Int get() = server?.address?.port ?: -1
    val baseUrl: String get() = "http://127.0.0.1:$port"
    val apiUrl: String get() = "$baseUrl/wp/api/v3/"

    /** Starts on 127.0.0.1:[port] (0 = a free port) with fresh data; returns this for [baseUrl]. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): StubServer {
        stop()
        System.setProperty("java.awt.headless", "true")
        api = WallpaperApi.load()
        pngs.clear()
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-wallpaper-server").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(this@StubServer.executor)
            start()
        }
        return this
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** `java ... stubs.server.StubServer [port]` : starts on the port (default 8080) and prints the base URL. */
    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: 8080)
        println("Stand-in wallpaper server at $baseUrl (API $apiUrl, audience $audience)")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val base = ex.requestHeaders.getFirst("Host")?.let { "http://$it" } ?: baseUrl
            when {
                path == "/wp/api/v3/" || path == "/wp/api/v3" -> {
                    val post = ex.requestMethod == "POST"
                    val fields = form(ex.requestURI.rawQuery) +
                        if (post) form(ex.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
                    val (status, body) = api.answer(fields, post, base, audience)
                    sendJson(ex, status, body)
                }
                path.startsWith("/wp/images/") && path.endsWith(".png") -> {
                    val png = png(path.removePrefix("/wp/images/").removeSuffix(".png"))
                    if (png == null) sendJson(ex, 404, notFound()) else send(ex, 200, "image/png", png)
                }
                path.startsWith("/repos/") -> contents(ex, path.removePrefix("/repos/").split("/", limit = 4), base)
                else -> sendJson(ex, 404, notFound())
            }
        } catch (e: Exception) {
            sendJson(ex, 500, JsonObject().apply { addProperty("code", "ServerError"); addProperty("error", e.toString()) })
        } finally {
            ex.close()
        }
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split("=", limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun notFound() = JsonObject().apply {
        addProperty("message", "Not Found")
        addProperty("code", "NotFound")
        addProperty("error", "Not Found")
    }

    private fun sendJson(ex: HttpExchange, status: Int, body: JsonElement) =
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        if (ex.requestMethod == "HEAD") {
            ex.responseHeaders.set("Content-Length", bytes.size.toString())
            ex.sendResponseHeaders(status, -1)
        } else {
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    /** GitHub contents API: [parts] = owner, repo, "contents", file path. Only audiences.json exists. */
    private fun contents(ex: HttpExchange, parts: List<String>, base: String) {
        // Only the last path segment is checked, so any owner, repo or folder serves the same
        // audiences.json, and a ref query parameter is ignored; GitHub's contents API answers 404
        // for a repository or path that does not exist and reads the file at the given ref.
        if (parts.size < 4 || parts[2] != "contents" || parts[3].substringAfterLast('/') != "audiences.json") {
            return sendJson(ex, 404, JsonObject().apply { addProperty("message", "Not Found") })
        }
        val text = gson.toJson(api.audiencesFile(audience)).toByteArray()
        if (ex.requestHeaders.getFirst("Accept").orEmpty().contains("raw")) return send(ex, 200, "text/plain; charset=utf-8", text)
        val sha = MessageDigest.getInstance("SHA-1").digest("blob ${text.size}\u0000".toByteArray() + text)
            .joinToString("") { "%02x".format(it) }
        // Here download_url is the same contents address, which gives back this JSON wrapper
        // unless the Accept header contains "raw"; on GitHub, download_url points at the raw file
        // and serves its bytes directly.
        val self = "$base/repos/${parts[0]}/${parts[1]}/contents/${parts[3]}"
        // This answer leaves out the git_url, html_url and _links fields that GitHub's contents
        // API also returns for a file.
        sendJson(ex, 200, JsonObject().apply {
            addProperty("type", "file")
            addProperty("encoding", "base64")
            addProperty("size", text.size)
            addProperty("name", "audiences.json")
            addProperty("path", parts[3])
            addProperty("sha", sha)
            addProperty("url", self)
            addProperty("download_url", self)
            addProperty("content", Base64.getMimeEncoder(60, "\n".toByteArray()).encodeToString(text) + "\n")
        })
    }

    /** PNG of a wallpaper ("{id}": its resolution and colour) or a publisher's picture ("publisher-{id}"); null if unknown. */
    private fun png(key: String): ByteArray? {
        pngs[key]?.let { return it }
        val wp = key.toLongOrNull()?.let { api.wallpaper(it) }
        val pub = key.removePrefix("publisher-").toLongOrNull()?.takeIf { key.startsWith("publisher-") }?.let { api.publisher(it) }
        val (w, h, color, seed) = when {
            wp != null -> wp.resolution.split("x").let { Quad(it[0].toInt(), it[1].toInt(), Color.decode(wp.color), wp.id) }
            pub != null -> Quad(160, 160, Color.getHSBColor(pub.id * 0.27f, 0.5f, 0.6f), pub.id)
            else -> return null
        }
        return render(w, h, color, seed).also { pngs[key] = it }
    }

    private data class Quad(val w: Int, val h: Int, val color: Color, val seed: Long)

    /** A gradient sky with a crescent and a star, placed by [seed]. */
    private fun render(w: Int, h: Int, color: Color, seed: Long): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.paint = GradientPaint(0f, 0f, color.brighter(), 0f, h.toFloat(), color.darker().darker())
        g.fillRect(0, 0, w, h)
        val r = w / 5.0
        val cx = w * (0.3 + (seed % 5) * 0.1)
        val cy = h * 0.3
        val moon = Area(Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r))
        moon.subtract(Area(Ellipse2D.Double(cx - r * 0.55, cy - r * 1.1, 2 * r, 2 * r)))
        g.color = Color(255, 244, 200)
        g.fill(moon)
        val star = Polygon()
        val sx = cx + r * 1.2
        for (i in 0 until 10) {
            val a = Math.PI / 5 * i - Math.PI / 2
            val rr = if (i % 2 == 0) r * 0.35 else r * 0.14
            star.addPoint((sx + rr * cos(a)).toInt(), (cy + rr * sin(a)).toInt())
        }
        g.fill(star)
        g.color = Color(255, 255, 255, 60)
        g.stroke = BasicStroke(2f)
        g.drawRect(8, 8, w - 17, h - 17)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
