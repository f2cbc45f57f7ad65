// Stand-in for the Android host (not a test): the README's start command. Starts the stand-in wallpaper
// server, then lets Robolectric launch the app as Android does (the Application named in the manifest, then the
// launcher activity) and follows each activity the app starts. For every screen reached it prints the screen's
// name and visible texts, and saves a screenshot under target/screens/.
package stubs.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import sun.misc.Unsafe

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppLauncher {

    companion object {
        /** On a device Retrofit calls back on the main thread (it knows Android by java.vm.name "Dalvik"); under
         *  Robolectric it would call back on OkHttp's threads and race the UI: hand its callbacks to the main looper. */
        @JvmStatic
        fun callBackOnMainThread() {
            val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
            val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                Executor { Handler(Looper.getMainLooper()).post(it) })
        }
    }

    @Test
    fun launch() {
        callBackOnMainThread()
        val server = StubServer.start(Integer.getInteger("wallpapers.port", 8080))
        if (System.getProperty("wallpapers.server") == null) System.setProperty("wallpapers.server", server.baseUrl)
        println("Stand-in wallpaper server at ${server.baseUrl} (ads: ${StubServer.audience})")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = null
            var shown: (() -> Unit)? = null
            for (step in 0 until 400) { // up to some seconds of the app's time on this screen
                idle()
                if (step == 30) shown = snapshot(screen + 1, activity) // as the screen shows after half a second
                intent = shadowOf(app).nextStartedActivity
                if (intent != null) break
            }
            (if (intent != null && shown != null) shown else snapshot(screen + 1, activity))()
            screen++
        }
        StubServer.stop()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(5)
    }

    /** Takes the screen's texts and picture now; the returned report prints them and saves the picture. */
    private fun snapshot(number: Int, activity: Activity): () -> Unit {
        val decor = activity.window.decorView
        val texts = texts(decor)
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        return {
            println("Screen $number: ${activity.javaClass.simpleName}")
            texts.forEach { println("  $it") }
            val file = File("target/screens/$number-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screenshot: ${file.path}")
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList() // hidden, or off the screen
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
